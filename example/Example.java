import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import br.com.draderex.tpnlibrary.Game;

import com.android.vending.billing.InAppBillingService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts GameActivity on the game folder named by -Dgame and keeps it going
 * until it has been quiet for two seconds or -Dlimit milliseconds have passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		// Google Play's billing service, in the store's place
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				Robolectric.setupService(InAppBillingService.class).onBind(null));
		Game.start(new File(System.getProperty("game", "example/game")));
		Game.idle(Long.getLong("limit", 60000), 2000);
	}
}
