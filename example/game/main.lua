-- The example game: requires the plugins and prints what they answer.
require "config"

local persistence = require "plugin.tpnpersistence"
persistence.storeKey("launches", 1)
print("tpnpersistence.retrieveKey('launches'): " .. tostring(persistence.retrieveKey("launches")))

local debugmode = require "plugin.tpndebugmode"
print("tpndebugmode.isEnabled(): " .. tostring(debugmode.isEnabled()))

local activityControl = require "plugin.android_activity_control"
print("android_activity_control.finish: " .. type(activityControl.finish))

local iap = require "plugin.tpngoogleiap"
iap.init(function(event) print("tpngoogleiap " .. event.name .. ": " .. event.transaction.state) end)
local function loadProducts()
	iap.loadProducts({"coins", "gems", "unknown"}, function(event)
		local ids = {}
		for _, product in ipairs(event.products) do ids[#ids + 1] = product.productIdentifier .. " " .. product.localizedPrice end
		print("tpngoogleiap.loadProducts({'coins', 'gems', 'unknown'}): " .. table.concat(ids, ", "))
		iap.purchase("coins")
	end)
end

local games = require "plugin.tpngoogleplaygames"
games.loadAchievements(function(event)
	local names = {}
	for _, achievement in ipairs(event.data) do names[#names + 1] = achievement.name end
	print("tpngoogleplaygames " .. event.type .. ": " .. table.concat(names, ", "))
	loadProducts() -- the store has connected by now
end)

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
local remoteConfig = require "plugin.firebase_remote_config"
print("firebase_remote_config.init(): " .. tostring(remoteConfig.init()))
remoteConfig.fetch(function(ok)
	print("firebase_remote_config.fetch: " .. tostring(ok) .. ", activateFetched(): " .. tostring(remoteConfig.activateFetched()))
	print("firebase_remote_config greeting: " .. tostring(remoteConfig.getString("greeting")) .. ", lives: " .. tostring(remoteConfig.getNumber("lives")))
end)
local storage = require "plugin.firebase_storage"
storage.init()
storage.save("example/save", "1", function(ok) print("firebase_storage.save: " .. tostring(ok)) end)
print("firebase_dynamiclinks.init: " .. tostring(pcall(require("plugin.firebase_dynamiclinks").init, function(link) print("deep link: " .. link) end)))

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
local installation = parse.Installation.getCurrentInstallation()
print("parse installation id: " .. installation:getInstallationId())
installation:fetch({ success = function() print("parse installation fetched") end,
	error = function(e) print("parse installation fetch: code=" .. e:getCode()) end })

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
local vungleShown = false
vungle.registerIncentivizedInterstitialAvailabilityChangedCallback(function(playable)
	print("tpnvungle ad playable: " .. tostring(playable))
	if playable and not vungleShown then
		vungleShown = true
		vungle.showIncentivizedInterstitial()
	end
end)
vungle.registerIncentivizedInterstitialClosedCallback(function(completed) print("tpnvungle rewarded ad closed, completed: " .. tostring(completed)) end)
vungle.init({appId = "example"})
