package net.ixletro.android.tasker;

/**
 * The scene editor. Only its class is used here, by Settings.applyStatusBarVisibility.
 */
public class SceneEdit extends MyActivity {
}
