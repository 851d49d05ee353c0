// Stand-in for Minecraft's net.minecraft.locale.Language: English strings from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
    private static Map<String, String> strings;

    private Language() {
    }

    /** The English text for the key, or the key itself when no lang file has it. */
    public static String getOrDefault(String key) {
        return table().getOrDefault(key, key);
    }

    private static synchronized Map<String, String> table() {
        if (strings != null) return strings;
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) namespaces.addAll(namespaces(root));
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        // Values are kept as written; Minecraft's Language rewrites %d and %f
                        // style placeholders to %s while loading.
                        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet())
                            map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return strings = map;
    }

    /** Names of the folders directly under an "assets" folder, in a directory or a jar. */
    private static Set<String> namespaces(URL root) throws IOException {
        Set<String> names = new TreeSet<>();
        if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(entry -> entry.getName().split("/")).filter(parts -> parts.length > 2 && parts[0].equals("assets"))
                        .forEach(parts -> names.add(parts[1]));
            }
        } else if (root.getProtocol().equals("file")) {
            try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
                children.filter(Files::isDirectory).forEach(path -> names.add(path.getFileName().toString()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return names;
    }
}
