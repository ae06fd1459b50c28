// The state of a Registry job, as kept in its ProjectWriter record.
public enum TaskState {
	/**
	 * The three finished states tell a normal end, a stop request and an exception apart.
	 */
	Queued, Working, FinishedSuccess, FinishedHalted, FinishedFailure
}
