package cn.valririo.www.app;

/**
 * The app's in-memory state under a third name: its statics are AppStatic's own fields.
 */
public class AppState extends AppStatic {
}
