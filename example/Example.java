import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import br.com.draderex.game.R;
import br.com.draderex.tpnlibrary.Game;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts GameActivity on the game folder named by -Dgame and keeps it going
 * until it has been quiet for -Dquiet milliseconds (two seconds) or -Dlimit milliseconds have passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		// Without -Dgame the folder is example/game, relative to the working directory.
		File game = new File(System.getProperty("game", "example/game"));
		Application app = RuntimeEnvironment.getApplication();
		// What the services' consoles hold, from the game folder: Google Play's catalogue, ...
		InAppBillingService store = Robolectric.setupService(InAppBillingService.class);
		// A missing products.json gives an empty catalogue, since read falls back to an empty
		// array.
		JSONArray products = read(game, "products.json");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			store.addProduct(product.getString("type"), product.getString("productId"), product.getString("title"), product.getString("description"),
					product.getString("price"), product.getLong("price_amount_micros"), product.getString("price_currency_code"));
		}
		// ... Play Games' achievements ...
		JSONArray achievements = read(game, "achievements.json");
		Achievement[] playerAchievements = new Achievement[achievements.length()];
		for (int i = 0; i < achievements.length(); i++) {
			JSONObject achievement = achievements.getJSONObject(i);
			playerAchievements[i] = new Achievement(achievement.getString("achievementId"), achievement.getString("name"),
					achievement.getString("description"), achievement.getInt("state"), achievement.getInt("type"));
		}
		GamesClient.setAchievements(playerAchievements);
		// ... and the values the Remote Config server serves
		File remoteConfig = new File(game, "remote_config.json");
		// Remote Config values are optional. Files.copy throws if the target file already exists,
		// so this relies on a files directory that starts empty.
		if (remoteConfig.exists()) {
			Files.copy(remoteConfig.toPath(), new File(app.getFilesDir(), app.getString(R.string.firebase_remote_config_file)).toPath());
		}
		// Google Play's billing service, in the store's place
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(null));
		// The null data launches the game as though no link opened it.
		Game.start(game, null);
		// Defaults: a 60000 ms limit, and a 2000 ms quiet period that ends the run.
		Game.idle(Long.getLong("limit", 60000), Long.getLong("quiet", 2000));
	}

	/** The JSON array in the game folder's file, or an empty one. */
	private static JSONArray read(File game, String name) throws Exception {
		File file = new File(game, name);
		return new JSONArray(file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "[]");
	}
}
