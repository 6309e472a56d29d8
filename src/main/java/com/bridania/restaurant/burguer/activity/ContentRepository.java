/*
 * Parses the contents.json resource that sits beside this class into a list of ContentForMcpe with
 * Gson. Each call opens and reads the file again, and callers filter the result themselves.
 */
package com.bridania.restaurant.burguer.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The add-ons the app lists, read from the contents.json file shipped beside this class.
 */
public class ContentRepository {

    public static List<ContentForMcpe> getContents() throws IOException {
        try (Reader reader = new InputStreamReader(
                ContentRepository.class.getResourceAsStream("contents.json"), StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ContentForMcpe objects rather than plain maps.
            return new Gson().fromJson(reader, new TypeToken<List<ContentForMcpe>>() {
            }.getType());
        }
    }
}
