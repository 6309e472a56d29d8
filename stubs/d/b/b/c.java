/* Stand-in for a rate-me dialog library's listener d.b.b.c (not served here): told what the person did and the rating. */
package d.b.b;

import android.os.Parcelable;

public interface c extends Parcelable {
    void h(a action, float rating);

    enum a {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_GAVE_FEEDBACK
    }
}
