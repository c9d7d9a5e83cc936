/*
 * Maps a card number or an application identifier to a brand name using two fixed static tables.
 * Number prefixes are held in a list of IinRange entries that is sorted once, at class load, so
 * longer prefixes are tried first. lookupByIin walks that list and returns the first match.
 * Identifiers are looked up in a map by the full string, then by its first ten characters.
 */
package app.flags;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class HexTextUtil {

    /**
     * A single prefix, or an inclusive numeric range of equal-length prefixes when end is set,
     * together with the name it maps to.
     */
    public final static class IinRange implements Comparable {

        public final String start;
        /**
         * end stays null for single-prefix entries, and lookupByIin treats null as an exact prefix
         * match.
         */
        public String end;
        public final String name;

        public IinRange(String start, String name) {
            this.start = start;
            this.name = name;
        }

        public IinRange(String start, String end, String name) {
            this.start = start;
            this.end = end;
            this.name = name;
        }

        @Override
        public final String toString() {
            return "IIN{" +
                    "iinStart='" + start + '\'' +
                    ", iinEnd='" + end + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public final int compareTo(Object o) {
            // Orders by prefix length first, so "4" sorts before "34", then lexicographically
            // within one length.
            final IinRange other = (IinRange) o;
            if (this.start.length() != other.start.length())
                return this.start.length() - other.start.length();

            return this.start.compareTo(other.start);
        }
    }

    /**
     * Filled in textual order before the static block below sorts it, so the order of these add
     * calls does not decide the lookup order.
     */
    public final static ArrayList<IinRange> iinRanges = new ArrayList<IinRange>() {
        {
            add(new IinRange("34", "AMEX"));
            add(new IinRange("37", "AMEX"));
            add(new IinRange("31", "CHINA T-UNION"));
            add(new IinRange("62", "CUP"));
            add(new IinRange("36", "DISCOVER"));
            add(new IinRange("300", "305", "DISCOVER"));
            add(new IinRange("65", "DISCOVER"));
            add(new IinRange("644", "649", "DISCOVER"));
            add(new IinRange("60400100", "60420099", "UKR"));
            add(new IinRange("60", "RUPAY"));
            add(new IinRange("81", "RUPAY"));
            add(new IinRange("82", "RUPAY"));
            add(new IinRange("508", "RUPAY"));
            add(new IinRange("353", "JCB"));
            add(new IinRange("356", "JCB"));

            add(new IinRange("636", "639", "INTERPAYMENT"));
            add(new IinRange("3528", "3589", "JCB"));
            add(new IinRange("6759", "MAESTRO"));
            add(new IinRange("676770", "MAESTRO"));
            add(new IinRange("676774", "MAESTRO"));
            add(new IinRange("5018", "MAESTRO"));
            add(new IinRange("5020", "MAESTRO"));
            add(new IinRange("5038", "MAESTRO"));
            add(new IinRange("5893", "MAESTRO"));
            add(new IinRange("6304", "MAESTRO"));

            add(new IinRange("6759", "MAESTRO"));
            add(new IinRange("6761", "MAESTRO"));
            add(new IinRange("6762", "MAESTRO"));
            add(new IinRange("6763", "MAESTRO"));
            add(new IinRange("5019", "DANKORT"));

            add(new IinRange("2200", "2204", "MIR"));
            add(new IinRange("6054740", "6054744", "NPS"));
            add(new IinRange("2221", "2720", "MASTERCARD"));
            add(new IinRange("51", "55", "MASTERCARD"));
            add(new IinRange("9792", "TROY"));
            add(new IinRange("4", "VISA"));
            add(new IinRange("1", "UATP"));
            add(new IinRange("506099", "506198", "VERVE"));

            add(new IinRange("650002", "650027", "VERVE"));
            add(new IinRange("357111", "LANKAPAY"));
            add(new IinRange("8600", "LANKAPAY"));
            add(new IinRange("9860", "HUMO"));
        }
    };

    /**
     * Keys are uppercase hex and HashMap lookup is case-sensitive, so lowercase input finds
     * nothing. Most keys are ten characters long; the longer ones match only an identical
     * identifier.
     */
    public final static HashMap<String, String> aidNames = new HashMap<String, String>() {
        {
            put("A000000003", "VISA");
            put("A000000004", "MASTERCARD");
            put("A000000005", "MASTERCARD");
            put("A000000025", "AMEX");
            put("A000000029", "LINK ATM");
            put("A000000042", "CB");
            put("A000000065", "JCB");
            put("A000000121", "DANKORT");
            put("A000000141", "CONSORZIO");
            put("A000000152", "DISCOVER");
            put("A000000154", "BANRISUL");
            put("A000000228", "SPAN2");
            put("A000000277", "INTERAC");
            put("A000000324", "DISCOVER");
            put("A000000333", "CUP");
            put("A0000003591010028001", "ZKA");
            put("A00000035910100380", "EAPS");
            put("A000000371", "VERVE");
            put("A000000439", "ACCEL");
            put("A000000524", "RUPAY");
            put("A000000658", "MIR");
            put("A000000436", "EDENRED");
            put("A000000384", "EFTPOS");
            put("A000000337", "GIM-UEMOA");
            put("A000000732", "MEEZA");
            put("A000000098", "VISA");
            put("A000000615", "MYDEBIT");
        }
    };

    static {
        // Reverse order puts the longest prefixes first, and higher values first within one
        // length. A specific entry therefore wins over a shorter one that covers it: a number
        // starting 60400150 matches the 60400100..60420099 range before the prefix 60.
        Collections.sort(iinRanges, Collections.<IinRange>reverseOrder());
    }

    /**
     * Lookup the card brand by the leading digits of a PAN of at least 10 characters
     */
    public static String lookupByIin(String pan) {
        // Requiring ten characters keeps the substring below, which takes at most eight, in
        // bounds.
        if (TextUtils.isEmpty(pan) || pan.length() < 10) {
            return null;
        }

        for (IinRange iinRange : iinRanges)
        {
            final String checking = pan.substring(0, iinRange.start.length());
            final String currentName = iinRange.name;
            final String start = iinRange.start;
            final String end = iinRange.end;
            // Range entries compare a same-length prefix numerically, both ends included. Example:
            // a number starting 2500 takes "2500", which lies within 2221..2720, so that entry's
            // name is returned.
            if (end != null) {
                try {
                    final long s = Long.parseLong(start);
                    final long en = Long.parseLong(end);
                    final long check = Long.parseLong(checking);
                    if (check >= s && check <= en)
                        return currentName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (start.equals(checking)) {
                    return currentName;
                }
            }
        }

        return null;
    }

    public static String lookupByAid(String aid) {
        if (TextUtils.isEmpty(aid) || aid.length() < 10) {
            return null;
        }

        // Tries an exact match first, then the first ten characters, so A0000000031010 misses
        // exactly and then finds the A000000003 key.
        String found = aidNames.get(aid);
        if (found != null) {
            return found;
        }

        final String checking = aid.substring(0, 10);
        found = aidNames.get(checking);

        return found;
    }

}
