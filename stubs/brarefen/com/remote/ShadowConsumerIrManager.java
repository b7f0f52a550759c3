package brarefen.com.remote;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's IR emitter, a device that Robolectric does not have: a shadow of
 * ConsumerIrManager, registered in src/test/resources/robolectric.properties. A transmission takes
 * as long as its pattern lasts, as on the emitter, and is then recorded in transmissions.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

	/** One transmission: the carrier frequency in Hz and a copy of the pattern in microseconds. */
	public static class Transmission {
		public final int frequency;
		public final int[] pattern;

		Transmission(int frequency, int[] pattern) {
			this.frequency = frequency;
			this.pattern = pattern;
		}
	}

	public static final List<Transmission> transmissions = Collections.synchronizedList(new ArrayList<Transmission>());

	@Implementation
	protected void __constructor__(Context context) {
	}

	@Implementation
	protected void transmit(int carrierFrequency, int[] pattern) {
		long micros = 0;
		for (int duration : pattern) {
			micros += duration;
		}
		try {
			Thread.sleep(micros / 1000, (int) (micros % 1000) * 1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		transmissions.add(new Transmission(carrierFrequency, pattern.clone()));
	}
}
