import com.ralrono.tool.arc.ArcFile;
import com.ralrono.tool.arc.KPaths;
import com.ralrono.util.FormatMimeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Prints an archive's format code, then one entry's arc: path, size and text.
 * Usage: java -cp "target/classes:target/dependency/*" example/ReadEntry.java ARCHIVE ENTRY
 */
public class ReadEntry {
    public static void main(String[] args) throws Exception {
        Path archive = Paths.get(args[0]).toAbsolutePath();
        System.out.println("format: " + FormatMimeUtil.getMimeType(archive.getFileName().toString()));
        Path entry = KPaths.toArcPath(archive).resolve(args[1]);
        System.out.println("path:   " + KPaths.createResourcePath(entry));
        System.out.println("size:   " + Files.readAttributes(entry, BasicFileAttributes.class).size());
        try (ArcFile file = new ArcFile(entry)) {
            System.out.println("text:   " + Files.readString(file.getExtractedPath()));
        }
    }
}
