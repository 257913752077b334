package cartoon.anime.smurfs.live.wallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
