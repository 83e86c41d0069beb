-- The example game's settings, read by the plugins that need them.
application = {
	license = { google = { key = "the game's licence key from the Play Console" } },
}
