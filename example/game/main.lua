-- The example game: requires the plugins and prints what they answer.
require "config"

local persistence = require "plugin.tpnpersistence"
persistence.storeKey("launches", 1)
print("tpnpersistence.retrieveKey('launches'): " .. tostring(persistence.retrieveKey("launches")))

local debugmode = require "plugin.tpndebugmode"
print("tpndebugmode.isEnabled(): " .. tostring(debugmode.isEnabled()))

local activityControl = require "plugin.android_activity_control"
print("android_activity_control.finish: " .. type(activityControl.finish))

local games = require "plugin.tpngoogleplaygames"
games.loadAchievements(function(event) print("tpngoogleplaygames " .. event.type .. ": " .. #event.data .. " achievements") end)

local facebook = require "plugin.tpnfacebook"
print("tpnfacebook.hasAccessToken(): " .. tostring(facebook.hasAccessToken()))
facebook.setFBConnectListener(function(event) print("tpnfacebook " .. event.type .. ": " .. event.phase .. ", hasAccessToken(): " .. tostring(facebook.hasAccessToken())) end)
facebook.login({"public_profile"})
facebook.fetchDeferredAppLink(function(link) print("tpnfacebook.fetchDeferredAppLink: " .. tostring(link)) end)

local appsflyer = require "plugin.appsflyer"
appsflyer.init("example-dev-key")
print("appsflyer.logPurchase: " .. type(appsflyer.logPurchase))

local auth = require "plugin.firebase_auth"
auth.init({})
print("firebase_auth.getGameUserId() before a login: " .. tostring(auth.getGameUserId()))
auth.loginWithInstallation(function(ok, message)
	print("firebase_auth.loginWithInstallation: " .. tostring(ok) .. ", isAnonymous(): " .. tostring(auth.isAnonymous()))
end)

local adcolony = require "plugin.tpnadcolony"
adcolony.registerInterstitialLoadedCallback(function(loaded) print("tpnadcolony interstitial loaded: " .. tostring(loaded)) end)
adcolony.init({appId = "example", interstitialZoneID = "zone"})
adcolony.cacheInterstitial()
local adx = require("plugin.tpnadxfactory").new()
adx.init({interstitialId = "unit"})
print("tpnadxfactory.hasInterstitialReady(): " .. tostring(adx.hasInterstitialReady()))
print("tpnapplovin.hasInterstitialReady(): " .. tostring(require("plugin.tpnapplovin").hasInterstitialReady()))
print("tpnchartboost.hasInterstitialReady('menu'): " .. tostring(require("plugin.tpnchartboost").hasInterstitialReady("menu")))
print("tpninmobi.hasInterstitialReady(): " .. tostring(require("plugin.tpninmobi").hasInterstitialReady()))

Runtime:addEventListener("notification", function(event) print("firebase_messaging " .. event.type .. ": " .. event.token) end)
print("firebase_messaging.init(): " .. tostring(require("plugin.firebase_messaging").init()))
print("firebase_performance_monitoring.setCollectionEnabled(true): " .. tostring(pcall(require("plugin.firebase_performance_monitoring").setCollectionEnabled, true)))
print("firebase_remote_config.init(): " .. tostring(require("plugin.firebase_remote_config").init()))
local storage = require "plugin.firebase_storage"
storage.init()
storage.save("example/save", "1", function(ok) print("firebase_storage.save: " .. tostring(ok)) end)
print("firebase_dynamiclinks.init: " .. tostring(pcall(require("plugin.firebase_dynamiclinks").init, function(link) print("deep link: " .. link) end)))

local iap = require "plugin.tpngoogleiap"
iap.init(function(event) print("tpngoogleiap " .. event.name .. ": " .. event.transaction.state) end)
iap.loadProducts({"coins"}, function(event) print("tpngoogleiap.loadProducts({'coins'}): " .. #event.products .. " products") end)

local nativeMisc = require "plugin.nativemisc"
print("nativemisc.getAndroidApiLevel(): " .. nativeMisc.getAndroidApiLevel())
local notifications = require "plugin.notifications"
print("notifications.scheduleNotification: " .. type(notifications.scheduleNotification))
local webView = require "plugin.tpnwebview"
print("tpnwebview.newWebView: " .. type(webView.newWebView))
local networking = require "plugin.tpnnetworking"
print("tpnnetworking.request: " .. type(networking.request))

local parse = require "plugin.parse"
parse.init("example-app", "example-client-key", "http://127.0.0.1:1337/parse", false)
print("parse.File.new('hello.txt', 'hello'):getName(): " .. parse.File.new("hello.txt", "hello"):getName())
print("parse installation id: " .. parse.Installation.getCurrentInstallation():getInstallationId())

local leadbolt = require "plugin.tpnleadbolt"
leadbolt.registerInterstitialLoadedCallback(function(ok, placement) print("tpnleadbolt interstitial loaded: " .. tostring(ok) .. " " .. tostring(placement)) end)
leadbolt.init({appId = "example"})
leadbolt.cacheInterstitial("menu")
local mediabrix = require "plugin.tpnmediabrix"
mediabrix.registerIncentivizedInterstitialLoadedCallback(function(ok) print("tpnmediabrix incentivized loaded: " .. tostring(ok)) end)
mediabrix.init({appId = "example", interstitialZone = "menu", incentivizedZone = "reward"})
mediabrix.cacheIncentivizedInterstitial()
local mopub = require "plugin.tpnmopub"
mopub.registerInterstitialLoadedCallback(function(ok) print("tpnmopub interstitial loaded: " .. tostring(ok)) end)
mopub.init({interstitialId = "menu"})
mopub.cacheInterstitial()
local supersonic = require "plugin.tpnsupersonic"
supersonic.registerIncentivizedInterstitialAvailabilityChangedCallback(function(available) print("tpnsupersonic rewarded video available: " .. tostring(available)) end)
supersonic.init({appKey = "example", userId = "player"})
local vungle = require "plugin.tpnvungle"
vungle.registerIncentivizedInterstitialAvailabilityChangedCallback(function(playable) print("tpnvungle ad playable: " .. tostring(playable)) end)
vungle.init({appId = "example"})
