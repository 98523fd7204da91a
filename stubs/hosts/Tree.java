/*
 * Part of the stand-in provider hosts (see HostServer): one account's files, a folder on disk,
 * addressed by the providers' slash paths.
 */
package hosts;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

class Tree {

    final File root;

    Tree(File root) {
        this.root = root;
        root.mkdirs();
    }

    /** The file at a slash path ("" and "/" are the root), or null for a path that leaves the tree. */
    File file(String path) throws IOException {
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        return file.toPath().startsWith(root.getCanonicalFile().toPath()) ? file : null;
    }

    /** The slash path of a file of the tree: "/a/b", or "/" for the root. */
    String path(File file) throws IOException {
        String relative = root.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString();
        return "/" + relative.replace(File.separatorChar, '/');
    }

    /** The id that providers addressing items by id give a file: its slash path in URL-safe base64. */
    String id(File file) throws IOException {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path(file).getBytes(StandardCharsets.UTF_8));
    }

    /** The file of an id, or null for one that is none of this tree. */
    File byId(String id) throws IOException {
        try {
            return id == null ? null : file(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A folder's entries by name. */
    File[] list(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /** The bytes the tree holds. */
    long used() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root.toPath())) {
            return all.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }

    /** Deletes a file or a folder with all it holds. */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
