package ru.ixmevo.ed;

/**
 * Loop of an activity: calls callback() while running, each pass taking at least 50 ms, so that a
 * game step of 0.05 is about one twentieth of a second.
 */
public abstract class MainThread extends Thread {
	private static final long PASS_MILLIS = 50;

	/**
	 * Set from another thread; volatile lets the loop see the change on its next check.
	 */
	private volatile boolean running = false;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public abstract void callback();

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			callback();
			// A pass longer than 50 ms is not made up; the next one starts at once.
			long rest = PASS_MILLIS - (System.currentTimeMillis() - start);
			if (rest > 0)
				try {sleep(rest);}
				catch (InterruptedException e) {}
		}
	}
}
