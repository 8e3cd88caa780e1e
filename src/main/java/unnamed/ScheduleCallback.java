package unnamed;

/**
 * Marks the host of the schedule pages.
 */
public interface ScheduleCallback {
}
