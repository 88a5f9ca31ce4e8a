/*
 * Maps the JVM's os.arch value to the win32 or win64 folder name and to a bit count.
 */
package com.garnolor.server.service.utils;

public class ArchUtil {
    private static final String X86_FOLDER = "win32";
    private static final String X64_FOLDER = "win64";

    /**
     * Caches the recognized folder name. An unrecognized os.arch leaves it null, so detection
     * reruns on every call.
     */
    private static String ARCH = null;

    public static String getArchitectureFolderName() {
        if (ARCH != null) return ARCH;

        String arch = System.getProperty("os.arch");

        if ("x86".equalsIgnoreCase(arch)) {
            ARCH = X86_FOLDER;
        } else if ("x64".equalsIgnoreCase(arch) || "amd64".equalsIgnoreCase(arch) || "x86-64".equalsIgnoreCase(arch)) {
            ARCH = X64_FOLDER;
        } // else null

        return ARCH;
    }

    public static int getArchitectureBits() {
        // Anything other than win32, including a null folder name, counts as 64 bits.
        return X86_FOLDER.equals(getArchitectureFolderName()) ? 32 : 64;
    }

    public static String getArchitectureName() {
        return System.getProperty("os.arch");
    }

    public static String resolveArchitectureFolderName(boolean use64bit) {
        return use64bit ? X64_FOLDER : X86_FOLDER;
    }
}
