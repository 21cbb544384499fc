package filenet.vw.apps.taskman.toolkit;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date arithmetic of the Task Manager.
 */
public class VWTaskCalendar
{
	/**
	 * The calendar days from earlier to later (negative when later is before earlier).
	 */
	public static long dateDiffDays(Date later, Date earlier)
	{
		ZoneId zone = ZoneId.systemDefault();
		return ChronoUnit.DAYS.between(earlier.toInstant().atZone(zone).toLocalDate(),
				later.toInstant().atZone(zone).toLocalDate());
	}
}
