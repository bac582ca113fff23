/*
 * Copies the input jar to the output jar one entry at a time, with only the two zip streams held
 * open. Class files are parsed just far enough to walk the constant pool, and each string constant
 * there gets the prefix replacement. Service files get the same replacement on their text, and
 * every entry name is renamed the same way, so the jar's layout matches its rewritten class names.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Rewrites a Kotlin compiler-plugin jar built for kotlin-compiler-embeddable (intellij classes
 * relocated to org.jetbrains.kotlin.com.intellij) so it loads in kotlin-maven-plugin, which runs
 * the plain kotlin-compiler (com.intellij). Only CONSTANT_Utf8 entries of .class files and text in
 * META-INF/services are touched. Usage: java tools/Unshade.java in.jar out.jar
 */
public class Unshade {
  /**
   * The slash form matches internal class names and descriptors in class files, and the dot form
   * matches the class names in service files. Both replacements only shorten a string.
   */
  static String fix(String s) {
    return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
            .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
  }

  static byte[] rewriteClass(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
    DataOutputStream out = new DataOutputStream(bos);
    out.writeInt(in.readInt());            // magic
    out.writeShort(in.readUnsignedShort()); // minor
    out.writeShort(in.readUnsignedShort()); // major
    // The stored count is one more than the number of entries, because pool indices start at 1, so
    // the loop runs from 1.
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // Class files hold strings in the same length-prefixed modified UTF-8 that readUTF and
        // writeUTF use, so the shorter string is written back with its new length.
        case 1: out.writeUTF(fix(in.readUTF())); break;                 // Utf8
        case 3: case 4: out.writeInt(in.readInt()); break;              // Integer, Float
        case 5: case 6: out.writeLong(in.readLong()); i++; break;       // Long, Double (2 slots)
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        default: throw new IOException("unknown constant pool tag " + tag);
      }
    }
    // Everything after the pool refers to constants by index rather than by byte offset, so
    // shrinking strings leaves those references valid.
    in.transferTo(out);                     // rest of the class file is unaffected
    out.flush();
    return bos.toByteArray();
  }

  public static void main(String[] args) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        byte[] data = zin.readAllBytes();
        String name = e.getName();
        if (name.endsWith(".class")) data = rewriteClass(data);
        else if (name.startsWith("META-INF/services/"))
          data = fix(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        // A class stored under the relocated path moves to the plain path, matching its rewritten
        // internal name. The new entry copies only the name from the original.
        zout.putNextEntry(new ZipEntry(fix(name)));
        zout.write(data);
        zout.closeEntry();
      }
    }
  }
}
