import br.com.draderex.tpnlibrary.Game;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: starts GameActivity on the game folder named by -Dgame and keeps it going
 * until it has been quiet for two seconds or -Dlimit milliseconds have passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		Game.start(new File(System.getProperty("game", "example/game")));
		Game.idle(Long.getLong("limit", 60000), 2000);
	}
}
