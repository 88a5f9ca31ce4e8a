/*
 * Static string helpers covering trimming and null handling, splitting and joining, escaping to
 * and from quoted literals, a hand-written UTF-8 encoder and decoder, hex conversion,
 * wildcard-to-regex translation and charset lookup. Many methods return null for null input
 * instead of failing. The splitters feed keepOnlyDistinct, and strReplace feeds the literal
 * escapers. stringArrayToString writes the bracketed form that stringToStringArray, with
 * parseStringLiteral, reads back. The only mutable shared state is the lazily built charset-name
 * list.
 */
package com.garnolor.server.service.launcher.commons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

public class StringUtil {
   /**
    * UTF-8 name.
    */
   public static final String UTF8 = "UTF-8";

   /**
    * BOM character in UTF-8 strings.
    */
   public static final char BOM_CHARACTER = (char)0xFEFF;

   /**
    * Private so the class is used only through its static members.
    */
   private StringUtil() {
   }

   /**
    * Empty and whitespace-only input both become null, so "  " gives null while " a " gives "a".
    */
   public static String trimToNull(String s) {
      if (s == null) {
         return null;
      }

      s = s.trim();
      if (s.length() == 0) {
         return null;
      }

      return s;
   }

   /**
    * Scans left to right without regex and resumes after each match, so inserted text is never
    * rescanned: replacing "a" with "aa" in "aa" gives "aaaa". The assertion guards against an
    * empty pattern, which would match at p forever without advancing.
    */
   public static String strReplace(String s, String what, String withWhat) {
      if (s == null) {
         return null;
      }
      AssertUtil.assertTrue(what.length() > 0, "empty match pattern?");

      int p = 0;
      StringBuilder sb = new StringBuilder(s.length());
      int wL = what.length();
      while (true) {
         // find occurrence
         int p2 = s.indexOf(what, p);
         // When nothing more matches, the remaining tail (possibly empty) is copied and the result
         // returned.
         if (p2 < 0) {
            // no more instances
            sb.append(s.substring(p));
            return sb.toString();
         }

         // Adjacent matches leave an empty gap, which is not copied.
         if (p2 != p) {
            // copy one blob
            sb.append(s.substring(p, p2));
         }
         // copy replacement
         sb.append(withWhat);

         // adjust position
         p = p2 + wL;
      }
   }

   /**
    * Keeps empty tokens, including leading and trailing ones, so "a,,b," split on ',' gives
    * ["a","","b",""]. The result always has one more element than there are separator occurrences,
    * and null input throws.
    */
   public static String[] split(String s, char c) {
      List<String> l = new ArrayList<String>();
      int p = 0;
      while (true) {
         int p2 = s.indexOf(c, p);
         if (p2 < 0) {
            // no more instances
            l.add(s.substring(p));
            break;
         }
         l.add(s.substring(p, p2));
         p = p2 + 1;
      }

      return l.toArray(new String[l.size()]);
   }

   /**
    * Same token rules as the char version. Null input gives null here, and a null or empty
    * separator splits into single characters, so "" then yields an empty array rather than [""].
    */
   public static String[] split(String string, String separator) {
      if (string == null) {
         return null;
      }

      if (separator == null || separator.length() == 0) {
         // return all characters
         String[] chars = new String[string.length()];
         for (int i = 0; i < chars.length; i++) {
            chars[i] = String.valueOf(string.charAt(i));
         }
         return chars;
      }

      List<String> l = new ArrayList<String>();
      int p = 0;
      while (true) {
         int p2 = string.indexOf(separator, p);
         if (p2 < 0) {
            // no more instances
            l.add(string.substring(p));
            break;
         }
         l.add(string.substring(p, p2));
         // Advancing past the whole separator means overlapping occurrences are not matched: "aaa"
         // split on "aa" gives ["","a"].
         p = p2 + separator.length();
      }

      return l.toArray(new String[l.size()]);
   }

   public static String[] splitByAny(String str, String separators) {
      return splitByAny(str, separators, false);
   }

   /**
    * Each character of separators separates on its own. "a,b;c" with ",;" gives ["a","b","c"], or
    * ["a",",","b",";","c"] with returnSeparators. A null separator set or an empty str returns the
    * input as the sole element.
    */
   public static String[] splitByAny(String str, String separators, boolean returnSeparators) {
      if (str == null) {
         return null;
      }
      if (separators == null) {
         return new String[] {str};
      }
      if ("".equals(str)) {
         return new String[] {str};
      }
      
      List<String> parts = new ArrayList<String>();
      char[] ary = str.toCharArray();
      // An empty separator set splits into single characters. With returnSeparators, an empty
      // string goes between them to keep the token, separator, token layout, so "ab" gives
      // ["a","","b"].
      if ("".equals(separators)) {
          for (int i = 0; i < ary.length; i++) {
              char c = ary[i];
              parts.add(String.valueOf(c));
              if (returnSeparators && i + 1 < ary.length) {
                 parts.add("");
              }
          }
      } else {
          int b = 0;
          for (int p = 0; p < ary.length; p++) {
              char c = ary[p];
              int s = separators.indexOf(c);
              if (s >= 0) {
                  parts.add(str.substring(b, p));
                  if (returnSeparators) {
                     parts.add(String.valueOf(c));
                  }
                  b = p + 1;
                  continue;
              }
          }
          // Last token after the final separator, which is "" when str ends with a separator.
          parts.add(str.substring(b));
      }
      return parts.toArray(new String[parts.size()]);
   }

   public static String join(String[] strings, char separator) {
      if (strings == null) {
         return null;
      }
      return join(strings, 0, strings.length, separator);
   }

   /**
    * A count of zero returns "" without touching the array. Otherwise strings[pos] seeds the
    * builder and the range pos..pos+l-1 is indexed directly. A null first element makes the
    * StringBuilder constructor throw, while later null elements are appended as "null".
    */
   public static String join(String[] strings, int pos, int l, char separator) {
      if (strings == null) {
         return null;
      }
      if (l == 0) {
         return "";
      }
      StringBuilder sb = new StringBuilder(strings[pos]);
      int limit = pos + l;
      for (int i = pos + 1; i < limit; i++) {
         sb.append(separator).append(strings[i]);
      }
      return sb.toString();
   }

   /**
    * Same as the char overload, but a null separator is treated as empty, so ["a","b"] joined with
    * null gives "ab".
    */
   public static String join(String[] strings, int pos, int count, String separator) {
      if (strings == null) {
         return null;
      }
      if (count == 0) {
         return "";
      }
      if (separator == null) {
         separator = "";
      }
      StringBuilder sb = new StringBuilder(strings[pos]);
      int limit = pos + count;
      for (int i = pos + 1; i < limit; i++) {
         sb.append(separator).append(strings[i]);
      }
      return sb.toString();
   }

   /**
    * Reads strings.length directly, so a null array throws here, unlike the char overload.
    */
   public static String join(String[] strings, String separator) {
      return join(strings, 0, strings.length, separator);
   }

   public static String nvl(String s1, String s2) {
      if (s1 != null) {
         return s1;
      }
      return s2;
   }

   /**
    * Unlike trimToNull it does not trim, so " " is returned unchanged.
    */
   public static String nullify(String s) {
      if (s == null || s.length() == 0) {
         return null;
      }
      return s;
   }

   /**
    * A count of zero or less gives "", and ("ab", 3) gives "ababab".
    */
   public static String replicate(String s, int count) {
      StringBuilder sb = new StringBuilder();
      while (count-- > 0) {
         sb.append(s);
      }
      return sb.toString();
   }

   // returns the tokens of the string separated by sep; duplicates are removed
   // only for tokens contained in list, if list == null all duplicates are removed
   public static String keepOnlyDistinct(String s, char sep, String[] list) {
      if (s == null) {
         return null;
      }

      // The char split keeps empty tokens and always returns at least one token, which keeps the
      // later setLength call non-negative.
      String[] tokens = split(s, sep);
      StringBuilder sb = new StringBuilder();
      // Keys are trimmed tokens, so " a" and "a" count as duplicates, but the first occurrence is
      // written untrimmed. Blank tokens trim to a null key, which HashMap accepts, so only the
      // first blank one is kept when all tokens are checked.
      Map<String, Boolean> hm = new HashMap<String, Boolean>();
      boolean checkAll = false;
      // A null list means every token is deduplicated; checkAll short-circuits the membership
      // test.
      if (list == null) {
         checkAll = true;
         list = new String[0];
      }

      for (int i = 0; i < tokens.length; i++) {
         // Tokens listed in list are written only on their first occurrence, while others are
         // always written: "a,b,a,c,b" with list ["a"] gives "a,b,c,b".
         if (checkAll || isElement(list, trimToNull(tokens[i]))) {
            Object obj = hm.put(trimToNull(tokens[i]), Boolean.TRUE);
            if (obj == null) {
               sb.append(tokens[i]).append(sep);
            }
         } else {
            sb.append(tokens[i]).append(sep);
         }
      }
      // Drops the separator appended after the last written token. The first token is always
      // written because the map starts empty, so sb is never empty here.
      sb.setLength(sb.length() - 1);
      // Also strips whitespace around the whole result, such as leading spaces of the first token.
      return sb.toString().trim();
   }

   /**
    * The reference check lets a null s match a null element; otherwise equals decides. A null
    * array throws.
    */
   public static boolean isElement(String[] array, String s) {
      for (int i = 0; i < array.length; i++) {
         if (s == array[i]) {
            return true;
         }
         if (s != null && s.equals(array[i])) {
            return true;
         }
      }
      return false;
   }

   /**
    * Checks each char of the trimmed value with Character.isLetter, so "ab cd" is false because of
    * the inner space.
    */
   public static boolean isAlphaWord(String value) {
      value = trimToNull(value);
      if (value == null) {
         return false;
      }
      char[] cc = value.toCharArray();
      for (int i = 0; i < cc.length; i++) {
         if (!Character.isLetter(cc[i])) {
            return false;
         }
      }
      // all characters are alphas
      return true;
   }

   /**
    * An empty sequence has no non-whitespace char and returns true.
    */
   public static boolean isWhiteSpaceString(CharSequence s) {
      AssertUtil.assertNotNull(s, "no string given");
      int l = s.length();
      for (int i = 0; i < l; i++) {
         char c = s.charAt(i);
         if (!Character.isWhitespace(c)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Backslashes must be doubled first; doing it later would double the backslashes just inserted
    * for quotes and control characters. a"b becomes "a\"b" with surrounding quotes, and other
    * control characters stay raw.
    */
   public static String toStringLiteral(String s) {
      if (s == null) {
         return "null";
      }

      s = strReplace(s, "\\", "\\\\");
      s = strReplace(s, "\"", "\\\"");
      s = strReplace(s, "\r", "\\r");
      s = strReplace(s, "\n", "\\n");
      s = strReplace(s, "\t", "\\t");

      return '"' + s + '"';
   }

   /**
    * Escapes only backslash and double quote, leaving newlines and other characters raw. Null
    * elements are written as bare null, so {"a", null} gives ["a",null], which stringToStringArray
    * reads back with a null element.
    */
   public static String stringArrayToString(String[] array) {
      if (array == null) {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      sb.append('[');
      for (int i = 0; i < array.length; i++) {
         if (i > 0) {
            sb.append(',');
         }
         if (array[i] == null) {
            sb.append("null");
         } else {
            String s = strReplace(array[i], "\\", "\\\\");
            s = strReplace(s, "\"", "\\\"");
            sb.append('"').append(s).append('"');
         }
      }
      sb.append(']');
      return sb.toString();
   }

   /**
    * Accepts only bare null or double-quoted literals separated by single commas with no spaces,
    * and throws IllegalStateException for anything else. Null input gives null and "[]" an empty
    * array.
    */
   public static String[] stringToStringArray(String origData) {
      if (origData == null) {
         return null;

      }
      if (!(origData.startsWith("[") && origData.endsWith("]"))) {
         throw new IllegalStateException("invalid stringified array: '" + origData + "'");
      }
      if (origData.equals("[]")) {
         return new String[0];
      }
      // strip delims, and add comma
      String data = origData.substring(1, origData.length() - 1) + ",";
      List<String> out = new ArrayList<String>();
      StringBuilder sb = new StringBuilder();

      char c;
      int l = data.length();
      int pos = 0;
      while (pos < l) {
         c = data.charAt(pos);
         // A leading n must start the word null; its four letters are consumed and the following
         // character is skipped at the end of the loop.
         if (c == 'n') {
            // null
            if (data.indexOf("null", pos) != pos) {
               // bad format!
               throw new IllegalStateException("invalid stringified array: '" + origData + "'");
            }
            pos = pos + 4;
            out.add(null);
         } else if (c == '"') {
            sb.setLength(0);
            // parseStringLiteral returns the index just past the closing quote, and that index
            // must hold a comma, so ["a"x] throws.
            pos = parseStringLiteral(data, pos, sb);
            if (pos >= l || data.charAt(pos) != ',') {
               // bad format!
               throw new IllegalStateException("invalid stringified array: '" + origData + "'");
            }
            out.add(sb.toString());
         } else {
            // bad format!
            throw new IllegalStateException("invalid stringified array: '" + origData + "'");
         }
         // skip the separating comma
         pos++;
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * pos must point at the opening quote. Chars are appended to result until an unescaped quote,
    * and the char after each backslash is taken literally, so \n yields n, not a newline. Returns
    * the index after the closing quote and throws if input ends inside the literal.
    */
   private static int parseStringLiteral(String data, int pos, StringBuilder result) {
      int origPos = pos;
      int l = data.length();
      char c;
      pos++;
      while (pos < l) {
         c = data.charAt(pos);
         if (c == '"') {
            // all done
            return pos + 1;
         }
         if (c == '\\') {
            // must try to read onemore char
            pos++;
            if (pos >= l) {
               throw new IllegalStateException("Unterminated string constant in '" + data.substring(origPos) + "'");
            }
            c = data.charAt(pos);
         }
         result.append(c);
         pos++;
      }
      throw new IllegalStateException("Unterminated string constant in '" + data.substring(origPos) + "'");
   }

   /**
    * Each char is encoded on its own into one to three bytes, so three bytes per char always
    * suffice, and the buffer is trimmed to the bytes written. For example, é (0xE9) is below 0x800
    * and becomes 0xC3 0xA9.
    */
   public static byte[] getUtf8Bytes(String s) {
      if (s == null) {
         return null;
      }

      char[] cc = s.toCharArray();
      byte[] out = new byte[cc.length * 3]; // worst case
      int p = 0;
      for (int i = 0; i < cc.length; i++) {
         char c = cc[i];

         if (c < 0x80) {
            // 1 byte repre
            out[p++] = (byte)c;
         } else if (c < 0x800) {
            // 2 bytes repre
            out[p++] = (byte)(0xC0 | (c >>> 6));
            out[p++] = (byte)(0x80 | (c & 0x3F));
         } else {
            // 3 bytes repre
            out[p++] = (byte)(0xE0 | (c >>> 12));
            out[p++] = (byte)(0x80 | ((c >>> 6) & 0x3F));
            out[p++] = (byte)(0x80 | (c & 0x3F));
         }
      }
      // trim
      byte[] nout = new byte[p];
      // Copies into an array of exactly p bytes so callers get no trailing zeros.
      System.arraycopy(out, 0, nout, 0, p);
      return nout;
   }

   /**
    * A lead byte of 128 to 223 reads one continuation byte, and 224 or more reads two. A truncated
    * sequence or a continuation byte of 192 or more throws IllegalStateException, with the bytes
    * read so far in hex.
    */
   public static String fromUtf8Data(byte[] data) {
      if (data == null) {
         return null;
      }

      // Every decoded char consumes at least one byte, so data.length chars is enough, and only p
      // of them are used.
      char[] out = new char[data.length]; // speciality, utf8 will always contain less or equal then string length
      int p = 0;
      int i = 0;
      while (i < data.length) {
         int c = data[i++] & 255;
         if (c >= 128) {
            if (c < 224) {
               // 2 bytes encoded
               if (i >= data.length) {
                  // corrput!
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c));
               }

               int c1 = data[i++] & 255;
               if (c1 >= 192) {
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString((c << 8) | c1));
               }
               // Two-byte example: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
               c = ((c & 31) << 6) | (c1 & 63);
            } else {
               // 3 bytes encoded
               if (i >= data.length) {
                  // corrput!
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString(c));
               }

               int c1 = data[i++] & 255;
               if (c1 >= 192) {
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString((c << 8) | c1));
               }

               if (i >= data.length) {
                  // corrput!
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString((c << 8) | c1));
               }

               int c2 = data[i++] & 255;
               if (c2 >= 192) {
                  throw new IllegalStateException("Illegal utf8 bytes: " + Integer.toHexString((c << 16) | (c1 << 8) | c2));
               }
               // Three-byte example: 0xE2 0x82 0xAC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
               c = ((c & 15) << 12) | ((c1 & 63) << 6) | (c2 & 63);
            }
         }
         // convert to char

         out[p++] = (char)c;
      }
      return new String(out, 0, p);
   }

   // NOTE: STRINGS ARE ANCHORED IMPLICITELLY
   public static String wildcardToRegexStrict(String wildcard) {
      // The ^ and $ anchors make the pattern match the whole input, so a*.txt becomes ^a.*\.txt$.
      StringBuilder s = new StringBuilder();
      s.append('^');
      s.append(wildcardToRegexLoose(wildcard));
      s.append('$');
      return s.toString();
   }

   /**
    * * becomes .* and ? becomes a single dot. Regex metacharacters are backslash-escaped and
    * everything else is copied, so f?o+ gives f.o\+. Without anchors the pattern can match inside
    * a longer string.
    */
   public static String wildcardToRegexLoose(String wildcard) {
      StringBuffer s = new StringBuffer();
      int is = wildcard.length();
      for (int i = 0; i < is; i++) {
         char c = wildcard.charAt(i);
         switch (c) {
            case '+':
            case '[':
            case ']':
            case '\\':
            case '$':
            case '(':
            case ')':
            case '^':
            case '.':
            case '{':
            case '}':
            case '|':
               s.append("\\");
               s.append(c);
               break;
            case '*':
               s.append(".*");
               break;
            case '?':
               s.append(".");
               break;
            default:
               s.append(c);
               break;
         }
      }
      return s.toString();
   }

   /**
    * Uppercases string. It behave like toUpperCase() from String class but it does not fail on null - return null directly.
    *
    * @param str
    * @return
    */
   public static String toUpperCaseSafe(String str) {
      if (str == null) {
         return str;
      }
      // Uses the default locale's case rules.
      return str.toUpperCase();
   }

   /**
    * Walks from one end toward the other for at most length steps. Returns the index of the first
    * char that differs from fillChar, or -1 when data is null, empty or made only of fillChar.
    */
   private static int getFirstNonFillIdx(StringBuilder data, char fillChar, boolean fromStart) {
      if (data == null || data.length() == 0) {
         // pokuste se ztrimovat null nebo ""
         return -1;
      }
      int steps = data.length();
      int startValue;
      int increment;
      if (fromStart) {
         startValue = 0;
         increment = 1;
      } else {
         startValue = data.length() - 1;
         increment = -1;
      }
      int i = startValue;
      while (steps > 0) {
         if (data.charAt(i) != fillChar) {
            return i;
         }
         i = i + increment;
         steps--;
      }
      return -1;
   }

   /**
    * Z data jsou odstraneny fillchar zleva i zprava az do prvniho znaku ktery neni fillChar.
    *
    * @param data
    * @param fillChar
    * @return
    */
   public static String trimFillChars(String data, char fillChar) {
      if (data == null) {
         return null;
      }

      StringBuilder out = new StringBuilder(data);
      // Trims the right side first; -1 means every char is a fill char, so the result is "".
      int stop = getFirstNonFillIdx(out, fillChar, false);
      if (stop == -1) {
         return "";
      }

      if (stop < data.length() - 1) {
         out.delete(stop + 1, out.length());
      }

      // Scans the already shortened builder from the left: "00120" with '0' gives stop 3, then
      // "0012", then start 2, so the result is "12".
      int start = getFirstNonFillIdx(out, fillChar, true);
      if (start > 0) {
         out.delete(0, start);
      }
      return out.toString();
   }

   /**
    * Vraci true, pokud je charset v JVM dostupny.
    *
    * @param charsetName
    * @return
    */
   public static boolean isCharsetAvailable(String charsetName) {
      // Charset.forName rejects null with an exception that is not caught below, hence the early
      // return.
      if (charsetName == null) {
         return false;
      }
      try {
         Charset.forName(charsetName);
         return true;
      } catch (UnsupportedCharsetException e) {
         return false;
      } catch (IllegalCharsetNameException e) {
         return false;
      }
   }

   /**
    * Filled on the first getAvailableCharsets call; later calls return the same list object.
    */
   private static Collection<String> charsetsCache = null;

   /**
    * Collects every canonical charset name plus all aliases into a TreeSet, so the cached list is
    * sorted case-sensitively and has no duplicates.
    */
   public static Collection<String> getAvailableCharsets() {
      if (charsetsCache == null) {
         SortedMap<String, Charset> sm = Charset.availableCharsets();
         Set<String> ss = new TreeSet<String>();
         for (Map.Entry<String, Charset> me : sm.entrySet()) {
            ss.add(me.getKey());
            Iterator<String> it2 = me.getValue().aliases().iterator();
            while (it2.hasNext()) {
               ss.add(it2.next());
            }
         }
         charsetsCache = new ArrayList<String>(ss);
      }

      return charsetsCache;
   }

   /**
    * Only the first char is uppercased; one-char and empty strings go through toUpperCase, and ""
    * stays "".
    */
   public static String capitalize(String str) {
      if (str == null) {
         return null;
      }
      if (str.length() > 1) {
         return Character.toUpperCase(str.charAt(0)) + str.substring(1);
      } else {
         return str.toUpperCase();
      }
   }

   public static boolean nullSafeEqual(String s1, String s2, boolean caseSensitive) {
      // The XOR is true when exactly one side is null.
      if ((s1 == null) ^ (s2 == null)) {
         return false;
      }
      if (s1 == null) {
         // both are null
         return true;
      }
      return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
   }

   /**
    * Removes non-alphanumeric characters from String.
    *
    * @param src source string
    * @return string without any non-alphanumeric chars
    */
   public static String removeNonAlphaNumeric(String src) {
      // Null src throws. Character.isLetterOrDigit is Unicode-wide, so accented letters and
      // non-Latin digits are kept.
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < src.length(); i++) {
         if (Character.isLetterOrDigit(src.charAt(i))) {
            out.append(src.charAt(i));
         }
      }
      return out.toString();
   }

   private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

   /**
    * Each byte becomes two lowercase hex digits, high nibble first, so 0xAF gives "af". len << 1
    * is the exact output length.
    */
   public static String toHex(final byte[] data, int off, int len) {
      char[] out = new char[len << 1];
      int p = 0;
      for (int i = 0; i < len; i++) {
         // Masking with 255 maps negative bytes to 0..255, so b >> 4 is a valid index into
         // HEXDIGITS.
         int b = data[off + i] & 255;
         out[p++] = HEXDIGITS[b >> 4];
         out[p++] = HEXDIGITS[b & 0xF];
      }
      return new String(out);
   }

   public static String toHex(final byte[] data) {
      return toHex(data, 0, data.length);
   }

   /**
    * Uppercases first so both a-f and A-F are accepted. Each pair of characters starting at off
    * yields one byte, high nibble first, so "aF" gives 0xAF. An odd len fails the assertion.
    */
   public static byte[] fromHex(final String hex, int off, int len) {
      if (hex == null) {
         return null;
      }
      final char[] cc = hex.toUpperCase().toCharArray();
      AssertUtil.assertTrue(len % 2 == 0, "Hexadecimal number given as string must have even number of characters.");
      final byte[] res = new byte[len / 2];
      int j = 0;

      for (int i = off; i < off + len; i += 2) {
         char c0 = cc[i];
         char c1 = cc[i + 1];

         // Letters from 'A' map to 10 and up, and digits map to 0..9.
         byte b = (byte)((c0 >= 'A' ? 10 + c0 - 'A' : c0 - '0') << 4);
         b |= (byte)(0xf & (c1 >= 'A' ? 10 + c1 - 'A' : c1 - '0'));

         res[j++] = b;
      }

      return res;
   }

   public static byte[] fromHex(String hex) {
      return fromHex(hex, 0, hex.length());
   }

   /**
    * Without a suffix the result is cut to at most maxChars. With one, the suffix counts toward
    * the limit: "abcdef", 5, "..." gives "ab...". A suffix longer than maxChars throws even when
    * str already fits.
    */
   public static String maybeTruncate(String str, int maxChars, String truncationSuffix) {
      if (str == null) {
         return null;
      }
      if (truncationSuffix == null) {
         if (str.length() <= maxChars) {
            return str;
         } else {
            return str.substring(0, maxChars);
         }
      } else {
         if (truncationSuffix.length() > maxChars) {
            throw new IllegalStateException("Truncation suffix is longer then maximum length");
         }
         if (str.length() <= maxChars) {
            return str;
         } else {
            return str.substring(0, maxChars - truncationSuffix.length()) + truncationSuffix;
         }
      }
   }

   /**
    * Porouziva equality checking na prvcich --> char[] je jako by String.
    */
   public static int indexOf(char[] ary, char c) {
      return indexOf(ary, c, 0);
   }

   /**
    * Porouziva equality checking na prvcich --> char[] je jako by String.
    */
   public static int indexOf(char[] ary, char c, int fromIndex) {
      // A negative fromIndex throws on array access, while one at or past the end returns -1.
      if (ary == null) {
         throw new NullPointerException("no array given!");
      }
      for (int i = fromIndex; i < ary.length; i++) {
         if (ary[i] == c) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Returns name of the default charset in the system.
    *
    * @return
    */
   public static String getPlatformEncoding() {
      return Charset.defaultCharset().name();
   }

   /**
    * Reads the whole stream into memory in 1024-byte chunks and decodes it with fromUtf8Data. The
    * stream is closed in the finally block even if reading or decoding throws, and a failure from
    * close itself is ignored.
    */
   public static String fromUtf8Stream(InputStream is) throws IOException {
      try {
         byte[] arr = new byte[1024];
         ByteArrayOutputStream bis = new ByteArrayOutputStream();
         int cnt = 0;
         while ((cnt = is.read(arr)) != -1) {
            bis.write(arr, 0, cnt);
         }
         return fromUtf8Data(bis.toByteArray());
      } finally {
         try {
            is.close();
         } catch (IOException e) {
            // just close, only if something is not elosed
         }
      }
   }

}
