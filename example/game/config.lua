-- The example game's settings, read by the plugins that need them.
application = {
}
