/*
 * Converts between millisecond durations and colon-separated clock strings. formatTime renders
 * HH:MM:SS with padded fields and a 99:59:59 cap, and parseTime reads H:M:S or M:S text back into
 * milliseconds.
 */
package cast.media;

import android.text.TextUtils;

import app.logging.Logger2;

public final class CastUtils
{
	public static final Logger2 LOG = new Logger2("CastUtils");
	private static final long HOUR_IN_SECONDS = 60 * 60;

	public static String formatTime(long elapsedMillis)
	{
		long elapsedSeconds = elapsedMillis / 1000;
		// Anything under one second, negative input included, shows as zeros; e.g. 999 ms gives
		// 00:00:00.
		if (elapsedSeconds <= 0)
		{
			return "00:00:00";
		}

		long elapsedMinutes = elapsedSeconds / 60;
		// Under an hour the hour field is fixed at 00; e.g. 125000 ms is 125 s or 2 min, giving
		// 00:02:05.
		if (elapsedMinutes < 60)
		{
			long remainingSeconds = elapsedSeconds % 60;
			return "00" + ":" + formatTwoDigits(elapsedMinutes) + ":" + formatTwoDigits(remainingSeconds);
		}

		long hours = elapsedMinutes / 60;
		if (hours > 99)
		{
			return "99:59:59";
		}

		long minutes = elapsedMinutes % 60;
		// Seconds left after whole hours and minutes; e.g. 3725 s is 1 h and 2 min with 5 s left,
		// shown as 01:02:05.
		long seconds = elapsedSeconds - hours * HOUR_IN_SECONDS - minutes * 60;
		return (hours < 10 ? "0" + hours : "" + hours) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
	}

	public static long parseTime(String transportTime)
	{
		if (TextUtils.isEmpty(transportTime))
		{
			return 0L;
		}

		int seconds = 0;
		final String[] parts = transportTime.split(":");
		try
		{
			// Any other part count leaves the result at 0. A parse failure keeps what was already
			// added, e.g. "1:xx:05" returns 3600000.
			if (parts.length == 3)
			{
				seconds += (Integer.parseInt(parts[0])) * HOUR_IN_SECONDS;
				seconds += (Integer.parseInt(parts[1])) * 60;
				seconds += (Integer.parseInt(parts[2]));
			}
			else if (parts.length == 2)
			{
				seconds += (Integer.parseInt(parts[0])) * 60;
				seconds += (Integer.parseInt(parts[1]));
			}
		}
		catch (NumberFormatException exception)
		{
			LOG.error(null, exception);
		}
		return seconds * 1000L;
	}

	public static String formatTwoDigits(long value)
	{
		// Values below 0 or above 60 print as 00.
		if (value >= 0 && value < 10)
		{
			return "0" + value;
		}
		if (value >= 10 && value <= 60)
		{
			return "" + value;
		}
		return "00";
	}
}
