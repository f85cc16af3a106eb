/*
 * Plain mutable holder for one attendance day, read field by field by AttendanceAdapter to show
 * the schedule and the punch times.
 */
package quick.recall.hsx.model;

/**
 * One day's attendance, kept by AttendanceDao under its date ("yyyy-MM-dd"). The schedule is the
 * one in force for that day; inTime and outTime are punch instants in millis, 0 when not punched.
 */
public class AttendanceRecord {
    public String date;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public long inTime;
    public long outTime;
}
