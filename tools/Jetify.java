// Run by exec-maven-plugin in generate-sources (see pom.xml), in single-source-file mode:
//   java -classpath <jetifier-processor and its dependencies> tools/Jetify.java <out dir> <list>...
// Each <list> is a file written by dependency:build-classpath (paths joined by ':', no final newline).
// Every AAR named in the lists, except androidx.* and material ones, goes through jetifier-processor
// as AGP's android.enableJetifier does: libraries that already reference androidx are skipped,
// libraries without support-library references stay untouched, and only the rewritten ones are
// written, to <out dir>/<their path relative to the local repository>. The lists are then rewritten
// in place to name the jetified copies, so tools/aapt.sh unpacks those (classes.jar, res XML,
// AndroidManifest.xml) instead of the originals.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TransformationResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) throws Exception {
        if (args.length < 2) throw new IllegalArgumentException("usage: Jetify <out dir> <list>...");
        long t0 = System.nanoTime();
        Path out = Paths.get(args[0]).toAbsolutePath();
        List<Path> lists = new ArrayList<>();
        for (int i = 1; i < args.length; i++) lists.add(Paths.get(args[i]));

        Set<Path> aars = new LinkedHashSet<>();
        for (Path list : lists) for (String e : read(list)) if (e.endsWith(".aar")) aars.add(Paths.get(e).toAbsolutePath());
        if (aars.isEmpty()) { System.out.println("Jetify: no AARs"); return; }

        Path root = null;                         // the local repository: common parent of all AARs
        for (Path a : aars) root = root == null ? a.getParent() : common(root, a.getParent());

        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
        Map<Path, Path> target = new LinkedHashMap<>();
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (Path a : aars) {
            Path rel = root.relativize(a);
            // like AGP's JetifyTransform: never touch androidx / material themselves (androidx.core
            // keeps AIDL classes named android.support.v4.* on purpose; jetifier would rename them)
            if (rel.startsWith("androidx") || rel.startsWith(Paths.get("com/google/android/material"))) continue;
            Path t = out.resolve(rel);
            Files.createDirectories(t.getParent());
            target.put(a, t);
            mappings.add(new FileMapping(a.toFile(), t.toFile()));
        }

        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false,  // reversedMode
                false,  // rewritingSupportLib
                true,   // useFallbackIfTypeIsMissing
                false,  // allowAmbiguousPackages
                false,  // stripSignatures
                null);  // dataBindingVersion
        TransformationResult result = processor.transform2(mappings,
                false,  // copyUnmodifiedLibsAlso
                true);  // skipLibsWithAndroidXReferences

        Map<String, String> swap = new LinkedHashMap<>();
        for (Map.Entry<Path, Path> e : target.entrySet()) {
            if (Files.isRegularFile(e.getValue())) swap.put(e.getKey().toString(), e.getValue().toString());
        }
        for (Path list : lists) {
            List<String> entries = read(list).stream().map(x -> swap.getOrDefault(Paths.get(x).toAbsolutePath().toString(), x))
                    .collect(Collectors.toList());
            Files.writeString(list, String.join(File.pathSeparator, entries));
        }
        System.out.printf("Jetify: %d AARs checked, %d rewritten in %.1f s: %s%n", mappings.size(),
                result.getNumberOfLibsModified(), (System.nanoTime() - t0) / 1e9,
                swap.keySet().stream().map(p -> Paths.get(p).getFileName().toString()).collect(Collectors.joining(", ")));
    }

    private static List<String> read(Path list) throws IOException {
        List<String> r = new ArrayList<>();
        for (String s : Files.readString(list).trim().split(File.pathSeparator)) if (!s.isBlank()) r.add(s.trim());
        return r;
    }

    private static Path common(Path a, Path b) {
        Path r = a.getRoot();
        int n = Math.min(a.getNameCount(), b.getNameCount());
        for (int i = 0; i < n && a.getName(i).equals(b.getName(i)); i++) r = r.resolve(a.getName(i));
        return r;
    }
}
