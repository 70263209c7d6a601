package com.hzy.libp7zip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for libp7zip's P7ZipApi (com.hzy:libp7zip, an Android-only native library that is not
 * served here): runs the same 7z command line with the machine's 7z program (Debian's p7zip-full)
 * as a process and returns its exit code, as the native call does: 0 done, 1 warning, 2 fatal
 * error, 7 bad command line, 8 out of memory, 255 stopped. Words may be quoted with ' or ", or
 * given apart as an array.
 */
public class P7ZipApi {
    /** Exit code for a command that could not be run at all. */
    static final int FATAL_ERROR = 2;

    public static int executeCommand(String command) {
        return executeCommand(split(command).toArray(new String[0]));
    }

    /**
     * The same with the words of the command already apart, each one argument of 7z as it is: no
     * quoting, so names and passwords may hold quotes, spaces or any other character.
     */
    public static int executeCommand(String[] command) {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (args.isEmpty()) {
            return 7;
        }
        if (args.get(0).equals("7z") || args.get(0).equals("7za") || args.get(0).equals("7zr")) {
            args.remove(0);
        }
        args.add(0, "7z");
        // -y answers yes to every question, -bd drops the progress indicator: nobody can type here
        args.add(2, "-y");
        args.add(3, "-bd");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException e) {
            return FATAL_ERROR;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    static List<String> split(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean inWord = false;
        char quote = 0;
        for (char c : command.trim().toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }
}
