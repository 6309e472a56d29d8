/* Stand-in for a rate-me dialog library's builder d.b.b.d.f (not served here): builds a small working rating dialog. */
package d.b.b.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import d.b.b.c;

public class f {
    private final String packageName;
    private final String appName;
    private String email;
    private int iconRes;
    private c listener;

    public f(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    /** Feedback e-mail address. */
    public void b(String email) {
        this.email = email;
    }

    // The colours c, d, e, g, h and the flag i are accepted but not applied by the stand-in.
    public void c(int color) {
    }

    public void d(int color) {
    }

    public void e(int color) {
    }

    public void g(int color) {
    }

    public void h(int color) {
    }

    public void i(boolean flag) {
    }

    /** Icon drawable shown next to the app name. */
    public void j(int iconRes) {
        this.iconRes = iconRes;
    }

    public void f(c listener) {
        this.listener = listener;
    }

    public DialogFragment a() {
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("appName", appName);
        args.putString("email", email);
        args.putInt("iconRes", iconRes);
        RateDialog dialog = new RateDialog();
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    /** The app name (with the icon), 5 stars and a "Rate" button. */
    public static class RateDialog extends DialogFragment {
        private c listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            final Bundle args = getArguments();
            final RatingBar ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER);
            layout.addView(ratingBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(args.getString("appName"))
                    .setView(layout)
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rate(activity, args, ratingBar.getRating());
                        }
                    });
            if (args.getInt("iconRes") != 0) {
                builder.setIcon(args.getInt("iconRes"));
            }
            return builder.create();
        }

        /** 4 or 5 stars open the store page; fewer offer feedback by mail. */
        private void rate(Activity activity, Bundle args, float rating) {
            if (rating >= 4) {
                start(activity, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + args.getString("packageName"))));
                report(c.a.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
            } else {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email", "")));
                mail.putExtra(Intent.EXTRA_SUBJECT, args.getString("appName") + " feedback");
                start(activity, mail);
                report(c.a.LOW_RATING_GAVE_FEEDBACK, rating);
            }
            dismiss();
        }

        private void report(c.a action, float rating) {
            if (listener != null) {
                listener.h(action, rating);
            }
        }

        private static void start(Activity activity, Intent intent) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No store or mail app: nothing to open.
            }
        }
    }
}
