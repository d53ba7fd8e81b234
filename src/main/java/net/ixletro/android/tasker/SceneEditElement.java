package net.ixletro.android.tasker;

/**
 * The scene element editor. Only its class is used here, by Settings.applyStatusBarVisibility.
 */
public class SceneEditElement extends MyActivity {
}
