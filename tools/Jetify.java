/*
 * Rewrites each jar named on the command line so that its class files use the androidx packages in
 * place of the old support-library packages listed in the table, using ASM's ClassRemapper. Each
 * jar is rebuilt entry by entry into an in-memory zip. Entries that need no rewriting are copied
 * unchanged. The file is overwritten only if some class was rewritten.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Build step (tools/aapt.sh): rewrites, in place, the old support-library class names that a
 * library jar still uses to their androidx names (materialdatetimepicker 3.x was built on them).
 */
public class Jetify {
    /**
     * The first matching prefix wins.
     */
    static final String[][] PREFIXES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/customview/widget/"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };

    public static void main(String[] jars) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] prefix : PREFIXES) {
                    // Example: android/support/v4/util/ArrayMap becomes
                    // androidx/collection/ArrayMap.
                    if (name.startsWith(prefix[0])) return prefix[1] + name.substring(prefix[0].length());
                }
                return name;
            }
        };
        for (String jar : jars) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean changed = false;
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
                 ZipOutputStream zip = new ZipOutputStream(out)) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    byte[] data = in.readAllBytes();
                    // ISO-8859-1 maps each byte to one char, so ASCII names in the constant pool
                    // can be found by a plain text search.
                    if (entry.getName().endsWith(".class") && new String(data, "ISO-8859-1").contains("android/support/")) {
                        // With flags 0, frames and max stack sizes are not recomputed; the
                        // existing ones are kept.
                        ClassWriter writer = new ClassWriter(0);
                        new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                        data = writer.toByteArray();
                        changed = true;
                    }
                    zip.putNextEntry(new ZipEntry(entry.getName()));
                    zip.write(data);
                }
            }
            // This runs after try-with-resources has closed both streams, so the zip is complete
            // and the input file is released before it is overwritten.
            if (changed) Files.write(Paths.get(jar), out.toByteArray());
        }
    }
}
