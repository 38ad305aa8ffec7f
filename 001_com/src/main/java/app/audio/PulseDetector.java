package app.audio;

/**
 * State of RecordThread's pulse detection: the stage reached (0 idle, 4 and 5 while a signal is
 * received) and how many samples the current stage has lasted. RecordThread drives it.
 */
final class PulseDetector {
	final RecordThread owner;
	int state = 0;
	int duration = 0;

	PulseDetector(RecordThread owner) {
		this.owner = owner;
	}
}
