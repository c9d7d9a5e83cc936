/*
 * Static helpers that hold no state. They run shell commands, mask card-number strings, format and
 * parse fixed-point amounts held as longs, and pull fields out of magnetic-stripe track text.
 * formatAmount and parseAmount share the same idea: a count of implied decimal places in the long
 * value. formatAmountSigned only rewrites the option bits before handing off to formatAmount.
 */
package app.flags;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public final class AmountFormatter {

	/**
	 * Has a shell run sync, which flushes buffered file-system writes to storage, and blocks until
	 * that shell exits.
	 */
	static public void run_commad_sync(){
        String[] command = {"sync"};
        shellutil(command);
    }

	/**
	 * Starts one sh process and writes each non-null entry to its standard input as a line, so the
	 * entries run in that single shell in order. Any exception is printed and swallowed, so the
	 * caller sees neither output nor failure.
	 */
	private static void shellutil(String[] command) {
        Process localProcess = null;
        String line = "";
        BufferedReader successInfoBufferedReader = null;
        BufferedReader errorInfoBufferedReader = null;

        StringBuilder successInfoBuilder = null;
        StringBuilder errorInfoBuilder = null;
        DataOutputStream localDataOutputStream = null;
        try {

           localProcess = Runtime.getRuntime().exec("sh");
            localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
            // If the first entry is empty, nothing but exit is sent to the shell.
            if (command != null && !command[0].equals("")) {
                String command_str;
                for(int k = 0; k < command.length; k++){
                    command_str = command[k];
                    if (command_str == null)
                        continue;
                    Log.d("shellutil", "command is " + command_str);
                    localDataOutputStream.write(command_str.getBytes());
                    localDataOutputStream.writeBytes("\n");
                    localDataOutputStream.flush();
                }
            }

            // exit ends the shell after the commands, which is what lets waitFor below return.
            localDataOutputStream.writeBytes("exit\n");
            localDataOutputStream.flush();

            localProcess.waitFor();
            successInfoBuilder = new StringBuilder();
            errorInfoBuilder = new StringBuilder();

            //取得命令结果的输出流
            successInfoBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            errorInfoBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getErrorStream()));

            final String lineSeparator = System.getProperty("line.separator", "\n");
            //读取命令执行结果
            while ((line = successInfoBufferedReader.readLine()) != null) {
                successInfoBuilder.append(line + lineSeparator);
            }

            while ((line = errorInfoBufferedReader.readLine()) != null) {
                errorInfoBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (localDataOutputStream != null) {
                    localDataOutputStream.close();
                }
                if (successInfoBufferedReader != null) {
                    successInfoBufferedReader.close();
                }
                if (errorInfoBufferedReader != null) {
                    errorInfoBufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

	/**
	 * Returns a masked version of pan. Hidden characters are replaced
	 * by '*'
	 */
	public static String maskNumber(String pan) {
		if (pan == null)
			return null;

		StringBuilder masked = new StringBuilder();

		// Strings of six characters or fewer start with nothing shown, so every character is
		// masked unless an '=' or '^' appears.
		int len = pan.length();
		int shown;
		if (len > 6)
			shown = 6; // allow displaying first six and last four digits
		else
			shown = 0;

		// lastFourStart marks where the last four digits before the separator begin: four before
		// the first '=', else four before the first '^', else the last four of the whole string.
		int lastFourStart = -1;
		if (shown > 0) {
			lastFourStart = pan.indexOf('=') - 4;
			if (lastFourStart < 0) {
				lastFourStart = pan.indexOf('^') - 4;
				if (lastFourStart < 0)
					lastFourStart = len - 4;
			}
		}

		// shown counts how many more characters stay visible; each step decrements it and masks
		// the character once it goes negative. Example: 4111111111111111 gives lastFourStart 12
		// and the result 411111******1111.
		for (int i = 0; i < len; i++) {
			char cur = pan.charAt(i);

			// Resetting shown to 5 keeps the '=' and the four characters after it visible.
			if (cur == '=') {
				shown = 5;
			} else if (cur == '^') {
				// Everything from '^' to the end is shown, and lastFourStart 0 can no longer match
				// because i is already past it.
				shown = len - i;
				lastFourStart = 0;
			} else if (i == lastFourStart) {
				shown = 4;
			}

			if (--shown < 0)
				cur = '*';

			masked.append(cur);
		}

		return masked.toString();
	}

	public static String formatAmount(final int optionBits, long val) {
		// Optional force THOUSANDS SEPARATOR
		String decimals = null;
		String fmt = null;
		// The top bit asks for comma grouping; the low four bits give the number of implied
		// decimal places, 0 to 15.
		final boolean deftgroup = (optionBits & 0x80000000) != 0;
		final int datalen = (optionBits & 0x0F);

		String sign = "";
		if (val < 0){
			sign = "-";
			val = -val;
		}

		//split decimal part
		if (datalen > 0) {
			// The divisor is capped at 10^7. Adding v before formatting keeps leading zeros: for
			// 1205 with two places, 5 + 100 gives "105", and dropping its first digit below yields
			// 12.05.
			final int v = (int) Math.pow(10, Math.min(7, datalen));
			decimals = String.format(Locale.ENGLISH, "%d", val % v + v);
			val /= v;
		}
		if (deftgroup)
			fmt = "%s%,d";
		else
			fmt = "%s%d";
		// Example: bits 0x80000002 with -123456 give -1,234.56; without the top bit the result is
		// -1234.56.
		String money = String.format(Locale.ENGLISH, fmt, sign, val);

		if (decimals != null)
			money += "." + decimals.substring(1);
		return money;
	}


    public static String formatAmountSigned(int optionBits, long val, boolean isReturn) {
	    // The grouping bit is cleared and then set only for returns, so grouping follows isReturn
	    // rather than the caller's bits.
	    optionBits &=0x7fffffff;

	    if(isReturn){
			optionBits |=0x80000000;
        }

	    return formatAmount(optionBits, val);
    }

	/**
	 * extract pan and expiry from MSR data
	 * 
	 * @param track
	 *            0, 1, 2
	 * @return track data, empty string when failed
	 */
	public static String extractTrackData(final int track, String TrackData) {
		// Track 0 gives the 4 characters after the separator, 1 the digits from the first digit up
		// to 'D' or '=', and 2 the 3 characters after those 4. A short string after the separator
		// gives an empty string.
		int si = -1, ei = -1; // start and end index
		String track_data = "";

		if (TrackData == null)
			return track_data;

		// si is the first digit and ei the first 'D' or '='; the scan stops at the separator, so
		// si, when found, is always before ei.
		for (int i = 0; i < TrackData.length(); ++i) {
			final char ch = TrackData.charAt(i);
			if (si == -1 && '0' <= ch && ch <= '9') {
				si = i;
			}
			if (ch == 'D' || ch == '=') {
				ei = i;
				break;
			}
		}
		// A missing digit or separator gives an empty string, as does any track value other than
		// 0, 1 or 2. Example: ";4111111111111111=25121011234" has si 1 and ei 17, so track 0 gives
		// "2512" and track 2 gives "101".
		if (ei == -1 || si == -1) {
			return track_data;
		}
		switch (track) {
		case 0:
			if (TrackData.length() >= ei + 5)
				track_data = TrackData.substring(ei + 1, ei + 5);
			break;
		case 1:
			track_data = TrackData.substring(si, ei);
			break;
		case 2:
			if (TrackData.length() >= ei + 1 + 4 + 3)
				track_data = TrackData.substring(ei + 1 + 4, ei + 1 + 4 + 3);
			break;
		}
		return track_data;
	}

	// Amount with configurable decimal places
	public static long parseAmount(final int data_length, final String value) {
		// point is 10 to the power data_length, the scale of the returned fixed-point value.
		long point = 1;
		for (int i = 0; i < data_length; ++i) {
			point *= 10;
		}

		long money = 0;
		final int index = value.indexOf(".");
		// Only a dot after the first character splits the value. Anything else goes whole to
		// Long.parseLong, which throws NumberFormatException on a string such as ".5".
		if (index > 0) {
			money = Long.parseLong(value.substring(0, index)) * point;

			final String decimals = value.substring(index + 1); // digits after the decimal point
			// Each fractional digit is scaled by 10^(data_length - n - 1); digits past data_length
			// are dropped, not rounded, so with two places 12.345 gives 1234.
			for (int n = 0; n < decimals.length(); ++n) {
				if (n >= data_length)
					break; // ignore digits beyond data_length

				long degree = 1;
				final String centStr = "" + decimals.charAt(n);
				for (int i = 0; i < (data_length - n) - 1; ++i) {
					degree *= 10;
				}
				final long newCrash = Long.parseLong(centStr) * degree;
				// The sign comes from the string, not the integer part, so -0.5 with two places
				// gives -50 even though parseLong("-0") is 0.
				money += value.startsWith("-") ? -newCrash : newCrash;

			}
		} else {
			final long v = Long.parseLong(value);
			money = v * point;
		}
		return money;
	}

}
