package com.pelvodor.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.gamessignin.AuthResponse;
import com.google.android.gms.games.gamessignin.AuthScope;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the Lua interface for the Google Play Games Services plugin.
 * <p>
 * This plugin exposes the following Lua functions:
 * - init(callback)
 * - login(callback)
 * - getAuthCode(serverClientId, callback)
 * - unlockAchievement(achievementId, callback)
 * - showAchievements(callback)
 * - saveGame(fileName, data, description, callback)
 * - loadGame(fileName, callback)
 * - deleteGame(fileName, callback)
 * - showSavedGamesUI(title, maxNumberOfSavedGames, callback)
 * <p>
 * Each function dispatches a Corona event via the supplied {@code callback}
 * upon completion or error.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String TAG = "GOOGLE_PLAY_SERVICES";

	public LuaLoader() {
		// Registering in the constructor means every LuaLoader instance receives runtime lifecycle
		// callbacks.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * 
	 * @param state
	 *            Reference to the Lua state. Needed to retrieve the Lua
	 *            function's parameters and to return values back to Lua.
	 * @return Returns the number of values that the Lua require() function
	 *         will return. Expected to return 1, representing the library that
	 *         this plugin provided.
	 */
	@Override
	public int invoke(LuaState state) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new InitWrapper(),
				new LoginWrapper(),
				new AuthCodeWrapper(),
				new UnlockAchievementWrapper(),
				new ShowAchievementsWrapper(),
				new SaveGameWrapper(),
				new LoadGameWrapper(),
				new DeleteGameWrapper(),
				new ShowSavedGamesUIWrapper()
		};
		// require() passes the module name as argument 1, and the library is registered under that
		// name.
		String libName = state.toString(1);
		state.register(libName, luaFunctions);

		// register() leaves the library table on the stack, and that table is the single value
		// returned to require().
		return 1;
	}

	/**
	 * Builds a human-readable description from an exception thrown by the
	 * Google Play Games Services Task-based APIs.
	 *
	 * For an {@link ApiException} the {@link CommonStatusCodes} value and its
	 * name are included, followed by the exception message when one is
	 * available.
	 */
	private static String describeException(Exception e) {
		// A null exception is possible when a task failed without recording one.
		if (e == null) {
			return "Unknown error";
		}
		if (e instanceof ApiException) {
			int statusCode = ((ApiException) e).getStatusCode();
			String statusString = CommonStatusCodes.getStatusCodeString(statusCode);
			String message = e.getMessage();
			// An ApiException with status 7 and message "timeout" becomes "7 (NETWORK_ERROR):
			// timeout". Without a message, only "7 (NETWORK_ERROR)" is returned.
			return statusCode + " (" + statusString + ")"
					+ ((message == null || message.isEmpty()) ? "" : ": " + message);
		}
		String message = e.getMessage();
		// An exception with no message falls back to toString(), which at least gives the class
		// name.
		return (message == null || message.isEmpty()) ? e.toString() : message;
	}

	/**
	 * Dispatches a Corona events via the callback provided for interaction
	 * with the Lua layer.
	 * 
	 * @param eventName
	 *            Name of the event to dispatch.
	 * @param eventData
	 *            Data for the Corona event, set as the event's "data" field
	 *            when not null.
	 * @param callbackId
	 *            Lua registry reference of the callback; released after dispatch.
	 */
	private void dispatchEvent(
			String eventName,
			Hashtable<Object, Object> eventData,
			int callbackId)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// With no activity, nothing is dispatched and the callback reference is not deleted.
		if (activity == null) {
			return;
		}

		// The block runs later on the Corona runtime thread, so eventData and callbackId are
		// captured here and must not change after this call. CoronaLua.newEvent leaves the event
		// table on top of the stack; pushHashtable then puts the data table above it, so index -2
		// is the event and setField(-2, "data") stores the data table on it.
		activity.getRuntimeTaskDispatcher().send((CoronaRuntime runtime) -> {
			LuaState luaState = runtime.getLuaState();

			CoronaLua.newEvent(luaState, eventName);

			if (eventData != null) {
				CoronaLua.pushHashtable(luaState, eventData);
				luaState.setField(-2, "data");
			}

			try {
				CoronaLua.dispatchEvent(luaState, callbackId, 0);
			}
			catch (Exception e) {
				Log.e(TAG, "Error dispatching event", e);
			}
			finally {
				// Deleting the reference in finally releases it even when the Lua listener throws.
				// Each reference is freed here, so a wrapper must dispatch at most once per
				// callback reference.
				CoronaLua.deleteRef(luaState, callbackId);
			}
		});
	}

	// ======================================
	// ===== CoronaRuntimeListener methods
	// ======================================
	
	/**
	 * Called after the Corona runtime has been created and just before executing
	 * the "main.lua" file.
	 * 
	 * Warning! This method is not called on the main thread.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been
	 *            loaded/initialized. Provides a LuaState object that allows the
	 *            application to extend the Lua API.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {}

	/**
	 * Called just after the Corona runtime has executed the "main.lua" file.
	 * 
	 * Warning! This method is not called on the main thread.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been
	 *            started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {}

	/**
	 * Called just after the Corona runtime has been suspended which pauses all
	 * rendering, audio, timers,	and other Corona related operations. This can
	 * happen when another Android activity (ie: window) has been displayed, when
	 * the screen has been powered off, or when the screen lock is shown.
	 * 
	 * Warning! This method is not called on the main thread.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been
	 *            suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend.
	 * 
	 * Warning! This method is not called on the main thread.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been
	 *            resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {}

	/**
	 * Called just before the Corona runtime terminates.
	 * <p>
	 * This happens when the Corona activity is being destroyed which happens when the user
	 * presses the Back button on the activity, when the native.requestExit() method is
	 * called in Lua, or when the activity's finish() method is called. This does not mean
	 * that the application is exiting.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {}
	
	// ======================================
	// NamedJavaFunction classes
	// ======================================

	/**
	 * init(callback)
	 * 
	 * (Re-)initialize the Google Play Games Services Android SDK.
	 * 
	 * self:init({
	 *      listener = function(event)
	 *          print("event.isError", event.data.isError)
	 *      end
	 * })
	 * 
	 * event.data.isError returns false on success, or true if an error occurred
	 * 
	 */
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			int callbackIndex = 1;

			// Get and store the callback function
			int functionRef = CoronaLua.newRef(L, callbackIndex);

			PlayGamesSdk.initialize(CoronaEnvironment.getCoronaActivity());

			// isError is always false, because initialize() is called synchronously and no result
			// is checked.
			dispatchEvent("init", new Hashtable<>(Map.of("isError", false)), functionRef);

			return 0;
		}
	}

	/**
	 * login(callback)
	 * 
	 * Signs the player in to Google Play Games Services (if not already
	 * signed in) and reports the current player.
	 *  
	 * self:login(
	 *      {
	 *          listener = function(event)
	 *              print("event.data.isError", event.data.isError)
	 *          end
	 *      }
	 * )
	 * 
	 * event.data.isError returns if there was an error
	 * event.data.playerID and event.data.alias describe the signed-in player
	 * 
	 */
	private class LoginWrapper implements  NamedJavaFunction {
		@Override
		public String getName() {
			return "login";
		}

		@Override
		public int invoke(LuaState L) {
			int listener = CoronaLua.newRef(L, 1);
			Activity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				dispatchEvent("login", new Hashtable<>(Map.of(
						"isError", true,
						"message", "Corona activity is null"
				)), listener);
				return 0;
			}

			GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);

			// If the isAuthenticated check fails or throws, the player counts as not signed in and
			// the flow goes on to an explicit signIn().
			gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
				boolean alreadySignedIn = false;
				try {
					if (isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult() != null) {
						alreadySignedIn = isAuthenticatedTask.getResult().isAuthenticated();
					}
				} catch (Exception e) {
					Log.w(TAG, "isAuthenticated check failed, proceeding to sign-in: "
							+ describeException(e));
				}

				// Both the already-signed-in path and the fresh sign-in path end in
				// fetchCurrentPlayer, so a successful login event always carries playerID and
				// alias.
				if (alreadySignedIn) {
					fetchCurrentPlayer(activity, listener);
				} else {
					gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
						try {
							if (signInTask.isSuccessful()) {
								AuthenticationResult signInResult = signInTask.getResult();
								if (signInResult != null && signInResult.isAuthenticated()) {
									fetchCurrentPlayer(activity, listener);
								} else {
									handleLoginFailure(
											"Sign-in did not complete (user cancelled or no Play Games profile).",
											listener);
								}
							} else {
								String message = describeException(signInTask.getException());
								Log.e(TAG, "Login failed: " + message);
								handleLoginFailure(message, listener);
							}
						} catch (Exception e) {
							Log.e(TAG, "Error during sign-in: " + e.getMessage(), e);
							// getMessage() may be null here.
							handleLoginFailure(e.getMessage(), listener);
						}
					});
				}
			});

			return 0;
		}

		/**
		 * errorMessage must be non-null because Map.of rejects null values. The same holds for
		 * every value passed to Hashtable.put in the events below.
		 */
		private void handleLoginFailure(String errorMessage, int listener) {
			dispatchEvent("login", new Hashtable<>(Map.of(
					"isError", true,
					"message", errorMessage
			)), listener);
		}

		/**
		 * This is the single success path for login. It also reports its own failure, so the
		 * callback receives exactly one login event.
		 */
		private void fetchCurrentPlayer(Activity activity, int listener) {
			PlayGames.getPlayersClient(activity).getCurrentPlayer()
					.addOnCompleteListener(playerTask -> {
						if (playerTask.isSuccessful() && playerTask.getResult() != null) {
							Log.d(TAG,
									"Player ID: " + playerTask.getResult().getPlayerId()
											+ " Alias: " + playerTask.getResult().getDisplayName());
							dispatchEvent("login", new Hashtable<>(Map.of(
									"isError", false,
									"playerID", playerTask.getResult().getPlayerId(),
									"alias", playerTask.getResult().getDisplayName()
							)), listener);
						} else {
							String message = describeException(playerTask.getException());
							Log.e(TAG, "Login: failed to fetch current player: " + message);
							dispatchEvent("login", new Hashtable<>(Map.of(
									"isError", true,
									"message", message
							)), listener);
						}
					});
		}
	}

	/**
	 * unlockAchievement(achievementId, callback)
	 * 
	 * Unlocks an achievement
	 * 
	 * self:unlockAchievement(
	 *      "ACHIEVEMENT_ID",
	 *      {
	 *          listener = function(event)
	 *              print("event.data.isError", event.data.isError)
	 *              print("event.data.achievementId", event.data.achievementId)
	 *          end
	 *      }
	 * )
	 *
	 *  event.data.isError returns if there was an error
	 */
	private class UnlockAchievementWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "unlockAchievement";
		}

		@Override
		public int invoke(LuaState L) {
			String achievementId = L.toString(1);
			int listener = CoronaLua.newRef(L, 2);

			Log.d(TAG, "Unlock achievement: " + achievementId);
			PlayGames.getAchievementsClient(CoronaEnvironment.getCoronaActivity())
					.unlock(achievementId);
			// The event is dispatched right after unlock() is called, without waiting for any
			// outcome, so isError is always false.
			dispatchEvent("unlockAchievement", new Hashtable<>() {{
				put("isError", false);
				put("achievementId", achievementId);
			}}, listener);

			return 0;
		}
	}

	/**
	 * showAchievements(callback)
	 * 
	 * Shows the achievements
	 * 
	 * self:showAchievements(
	 *      {
	 *          listener = function(event)
	 *					print("event.data.isError", event.data.isError)
	 *				end
	 *       }
	 * )
	 * 
	 *  event.data.isError returns if there was an error
	 */
	private class ShowAchievementsWrapper implements NamedJavaFunction {
		private static final int RC_ACHIEVEMENT_UI = 9002;

		@Override
		public String getName() {
			return "showAchievements";
		}

		@Override
		public int invoke(LuaState L) {
			int listener = CoronaLua.newRef(L, 1);
			Activity targetActivity = CoronaEnvironment.getCoronaActivity();

			PlayGames.getAchievementsClient(targetActivity).getAchievementsIntent()
					.addOnSuccessListener(intent -> targetActivity.runOnUiThread(() -> {
						targetActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
						dispatchEvent("showAchievements", new Hashtable<>(Map.of(
								"isError", false)), listener);
					}))
					.addOnFailureListener(e -> {
						String message = describeException(e);
						Log.e(TAG, "Error showing achievements: " + message, e);
						dispatchEvent("showAchievements", new Hashtable<>() {{
							put("isError", true);
							put("message", message);
						}}, listener);
					});

			return 0;
		}
	}

	/**
	 * saveGame(fileName, data, description, callback)
	 * 
	 * Saves a game to the saved-games cloud store.
	 * 
	 * self:saveGame(
	 * 		"SAVEGAME",
	 * 		json.encode(
	 * 			{ 
	 * 				attempts = attempts,
	 * 				word = word
	 * 			}
	 * 		),
	 * 		"Description",
	 * 		{
	 * 			listener = function(event)
	 * 				print("event.data.isError", event.data.isError)
	 * 			end
	 * 		}
	 * )
	 * 
	 * event.data.isError the error
	 * event.data.fileName returning the file name for reference
	 */
	private class SaveGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "saveGame";
		}

		@Override
		public int invoke(LuaState L) {
			String fileName = L.toString(1);
			String saveDataString = L.toString(2);
			String optDescription = (L.type(3) == LuaType.STRING) ? L.toString(3) : "";

			// The callback is the fourth argument. A missing description becomes "" rather than
			// nil.
			int listener = CoronaLua.newRef(L, 4);

			// An empty name is rejected before any Play Games call, and the callback still
			// receives one error event.
			if (fileName == null || fileName.isEmpty()) {
				dispatchEvent("saveGame", new Hashtable<>() {{
					put("isError", true);
					put("message", "fileName must not be empty");
				}}, listener);
				return 0;
			}

			SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(CoronaEnvironment.getCoronaActivity());

			// createIfNotFound is true, so saving under a new name creates the snapshot. On a
			// conflict, the most recently modified version is kept.
			snapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.continueWithTask(task -> {
						// getData() is null when open() returns a conflict rather than a snapshot,
						// so that case is also treated as a failure. Throwing here fails the
						// chained task, and the complete listener below reports it.
						if (!task.isSuccessful() || task.getResult() == null || task.getResult().getData() == null) {
							Exception e = task.getException();
							throw new Exception(e != null ? describeException(e) : "Unable to open snapshot " + fileName);
						}
						Snapshot snapshot = task.getResult().getData();

						// A nil or non-string data argument writes an empty byte array, which
						// overwrites any previous contents.
						byte[] contents = (saveDataString != null) ? saveDataString.getBytes(StandardCharsets.UTF_8) : new byte[0];
						snapshot.getSnapshotContents().writeBytes(contents);

						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
								.setDescription(optDescription)
								.build();

						return snapshotsClient.commitAndClose(snapshot, metadataChange);
					})
					.addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							Log.d(TAG, "Saved game stored: " + fileName);
							dispatchEvent("saveGame", new Hashtable<>() {{
								put("isError", false);
								put("fileName", fileName);
							}}, listener);
						} else {
							String message = describeException(task.getException());
							Log.e(TAG, "Error saving game: " + message, task.getException());
							dispatchEvent("saveGame", new Hashtable<>() {{
								put("isError", true);
								put("fileName", fileName);
								put("message", message);
							}}, listener);
						}
					});

			return 0;
		}
	}

	/**
	 * loadGame(fileName, callback)
	 * 
	 * Loads a game from the saved-games cloud store.
	 * 
	 * self:loadGame(
	 * 		"SAVEGAME",
	 * 		{
	 * 			listener = function(event)
	 * 				print("event.data.isError", event.data.isError)
	 * 				if not event.data.isError then
	 * 					local decoded = Json.decode(event.data.data)
	 * 					-- decoded.attempts, decoded.word
	 * 				end
	 * 			end
	 * 		}
	 * )
	 * 
	 * The 'data' is returned as the string that was persisted via saveGame (and
	 * may be decoded with Json.decode). An empty string is returned together
	 * with `event.data.isNew == true` when the opened snapshot had no data.
	 * 
	 * event.data.isError the error
	 * event.data.fileName returning the file name for reference
	 * event.data.data the saved data (string)
	 * event.data.isNew whether no snapshot data was returned
	 */
	private class LoadGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "loadGame";
		}

		@Override
		public int invoke(LuaState L) {
			String fileName = L.toString(1);
			int listener = CoronaLua.newRef(L, 2);

			if (fileName == null || fileName.isEmpty()) {
				dispatchEvent("loadGame", new Hashtable<>() {{
					put("isError", true);
					put("message", "fileName must not be empty");
				}}, listener);
				return 0;
			}

			SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(CoronaEnvironment.getCoronaActivity());

			snapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.continueWith(task -> {
						if (!task.isSuccessful() || task.getResult() == null) {
							Exception e = task.getException();
							throw new RuntimeException(e != null ? describeException(e) : "Unable to open snapshot " + fileName);
						}
						Snapshot snapshot = task.getResult().getData();
						// A null snapshot is reported as a successful load with isNew true. An
						// existing but empty snapshot instead yields data "" with isNew false.
						if (snapshot == null) {
							return null;
						}
						try {
							return snapshot.getSnapshotContents().readFully();
						} catch (IOException e) {
							// A RuntimeException built from a cause takes cause.toString() as its
							// message. A read failure therefore reaches Lua as something like
							// "java.io.IOException: <detail>".
							throw new RuntimeException(e);
						} finally {
							// The snapshot was opened only to be read, so it is discarded and closed.
							snapshotsClient.discardAndClose(snapshot);
						}
					})
					.addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							byte[] bytes = task.getResult();
							// isNew depends only on whether a snapshot came back, not on the
							// length of the bytes.
							boolean isNew = (bytes == null);
							String data = isNew ? "" : new String(bytes, StandardCharsets.UTF_8);
							Log.d(TAG, "Loaded game: " + fileName + (isNew ? " (new)" : ""));
							dispatchEvent("loadGame", new Hashtable<>() {{
								put("isError", false);
								put("fileName", fileName);
								put("data", data);
								put("isNew", isNew);
							}}, listener);
						} else {
							// A null exception makes describeException return "Unknown error".
							String message = describeException(task.getException());
							Log.e(TAG, "Error loading game: " + message, task.getException());
							dispatchEvent("loadGame", new Hashtable<>() {{
								put("isError", true);
								put("fileName", fileName);
								put("message", message);
							}}, listener);
						}
					});

			return 0;
		}
	}

	/**
	 * deleteGame(fileName, callback)
	 * 
	 * Deletes a named snapshot from the saved-games cloud store.
	 * 
	 * self:deleteGame(
	 * 		"SAVEGAME",
	 * 		{
	 * 			listener = function(event)
	 * 				print("event.data.isError", event.data.isError)
	 * 				print("event.data.fileName", event.data.fileName)
	 * 			end
	 * 		}
	 * )
	 */
	private class DeleteGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "deleteGame";
		}

		@Override
		public int invoke(LuaState L) {
			String fileName = L.toString(1);
			int listener = CoronaLua.newRef(L, 2);

			if (fileName == null || fileName.isEmpty()) {
				dispatchEvent("deleteGame", new Hashtable<>() {{
					put("isError", true);
					put("message", "fileName must not be empty");
				}}, listener);
				return 0;
			}

			SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(CoronaEnvironment.getCoronaActivity());

			// createIfNotFound is false, so an unknown name fails instead of creating a snapshot
			// only to delete it.
			snapshotsClient.open(fileName, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.continueWithTask(task -> {
						if (!task.isSuccessful() || task.getResult() == null || task.getResult().getData() == null) {
							Exception e = task.getException();
							throw new Exception(e != null ? describeException(e) : "Snapshot " + fileName + " not found");
						}
						Snapshot snapshot = task.getResult().getData();
						return snapshotsClient.delete(snapshot.getMetadata());
					})
					.addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							Log.d(TAG, "Deleted game: " + fileName);
							dispatchEvent("deleteGame", new Hashtable<>() {{
								put("isError", false);
								put("fileName", fileName);
							}}, listener);
						} else {
							String message = describeException(task.getException());
							Log.e(TAG, "Error deleting game: " + message, task.getException());
							dispatchEvent("deleteGame", new Hashtable<>() {{
								put("isError", true);
								put("fileName", fileName);
								put("message", message);
							}}, listener);
						}
					});

			return 0;
		}
	}

	/**
	 * showSavedGamesUI(title, maxNumberOfSavedGames, callback)
	 * <p>
	 * Shows the saved-games selection UI.
	 * <p>
	 * self:showSavedGamesUI(
	 *      "Select your game",
	 *      5,
	 *      {
	 *          listener = function(event)
	 *              -- event.data.isCancelled == true when the user backed out
	 *              -- otherwise, event.data.fileName returns the filename that
	 *              -- should be passed to loadGame()
	 *              -- event.data.isNew is true if the user chose to create a
	 *              -- brand-new snapshot.
	 *              print("event.data.fileName", event.data.fileName)
	 *              print("event.data.isCancelled", event.data.isCancelled)
	 *          end
	 *      }
	 * )
	 */
	private class ShowSavedGamesUIWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showSavedGamesUI";
		}

		@Override
		public int invoke(LuaState L) {
			// A title that is not a string falls back to "Saved Games".
			String title = (L.type(1) == LuaType.STRING) ? L.toString(1) : "Saved Games";
			// A fractional count is truncated by the int cast, so 3.9 becomes 3. A non-number
			// falls back to 5.
			int maxNumberOfSavedGames = (L.type(2) == LuaType.NUMBER) ? (int) L.toNumber(2) : 5;
			int listener = CoronaLua.newRef(L, 3);

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				return 0;
			}

			SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(activity);

			snapshotsClient.getSelectSnapshotIntent(title, /*allowAdd*/ true, /*allowDelete*/ true, maxNumberOfSavedGames)
					.addOnSuccessListener(intent -> {
						CoronaActivity.OnActivityResultHandler handler = new CoronaActivity.OnActivityResultHandler() {
							@Override
							public void onHandleActivityResult(CoronaActivity a, int requestCode, int resultCode, Intent data) {
								// The handler unregisters itself first, so it fires once for this
								// request code.
								a.unregisterActivityResultHandler(this);

								handleSelectSnapshotResult(resultCode, data, listener);
							}

						};
						// The request code is allocated by the activity, so it cannot clash with
						// other result handlers.
						int requestCode = activity.registerActivityResultHandler(handler);

						// startActivityForResult is posted to the UI thread because the success
						// listener's thread is not controlled here.
						activity.runOnUiThread(() -> activity.startActivityForResult(intent, requestCode));
					})
					.addOnFailureListener(e -> {
						String message = describeException(e);
						Log.e(TAG, "Error showing saved games UI: " + message, e);
						dispatchEvent("showSavedGamesUI", new Hashtable<>() {{
							put("isError", true);
							put("message", message);
						}}, listener);
					});

			return 0;
		}

		private void handleSelectSnapshotResult(int resultCode, Intent data, int listener) {
			// A cancel is reported with isError false and isCancelled true, not as an error.
			if (resultCode != Activity.RESULT_OK || data == null) {
				// User cancelled (or the system dismissed the UI). This is not an error
				dispatchEvent("showSavedGamesUI", new Hashtable<>() {{
					put("isError", false);
					put("isCancelled", true);
					put("message", "User cancelled the saved games selection");
				}}, listener);
				return;
			}

			if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
				SnapshotMetadata meta = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
				String uniqueName = (meta != null) ? meta.getUniqueName() : null;
				Log.d(TAG, "Saved games UI: selected existing snapshot " + uniqueName);
				dispatchEvent("showSavedGamesUI", new Hashtable<>() {{
					put("isError", false);
					put("isNew", false);
					put("fileName", uniqueName);
				}}, listener);
			} else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
				// A new snapshot was requested
				Log.d(TAG, "Saved games UI: creating new snapshot ");
				dispatchEvent("showSavedGamesUI", new Hashtable<>() {{
					put("isError", false);
					put("isNew", true);
				}}, listener);
			} else {
				// Unknown result
				dispatchEvent("showSavedGamesUI", new Hashtable<>() {{
					put("isError", true);
					put("message", "Unknown result from Saved Games UI");
				}}, listener);
			}
		}
	}

	/**
	 * getAuthCode(serverClientId, callback)
	 * 
	 * Gets the Google Auth Code for sign/link in with Google.
	 * 
	 * self:getAuthCode(
	 * 		"123456789.apps.googleusercontent.com", -- Server Client ID
	 * 		{
	 * 			listener = function(event)
	 * 				print("event.data.isError", event.data.isError)
	 * 				if not event.data.isError then
	 * 					print("event.data.authCode", event.data.authCode)
	 * 				end
	 * 			end
	 * 		}
	 * )
	 * 
	 */
	private class AuthCodeWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getAuthCode";
		}

		@Override
		public int invoke(LuaState L) {
			// The callback is the second argument. The server client id comes first.
			int listener = CoronaLua.newRef(L, 2);
			String serverClientId = L.toString(1);
			Log.d(TAG, "Server Client ID: " + serverClientId);
			List<AuthScope> scopes = new ArrayList<>();
			scopes.add(AuthScope.PROFILE);
			scopes.add(AuthScope.EMAIL);
			scopes.add(AuthScope.OPEN_ID);

			GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(CoronaEnvironment.getCoronaActivity());
			// forceRefreshToken is false, so a previously granted token may be reused instead of a
			// new one being requested. The PROFILE, EMAIL and OPEN_ID scopes are requested
			// together.
			gamesSignInClient.requestServerSideAccess(serverClientId, /* ForceRefreshToken */ false, scopes).addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					AuthResponse response = task.getResult();
					// The event is named "authCode", not "getAuthCode" like the Lua function.
					dispatchEvent("authCode", new Hashtable<>() {{
						put("isError", false);
						put("authCode", response.getAuthCode());
					}}, listener);
				} else {
					String message = describeException(task.getException());
					dispatchEvent("authCode", new Hashtable<>() {{
						put("isError", true);
						put("message", message);
					}}, listener);
				}
			});

			return 0;
		}
	}
}
