/*
 * Stand-in for the video player library's GiraffePlayer, which no package registry serves. It
 * plays nothing: play() hands the video on to whatever the host offers for it, as an ACTION_VIEW
 * intent for the video's Uri with the aspect ratio and looping as extras. See the README.
 */
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.content.Intent;

public class GiraffePlayer {
    public static final String EXTRA_ASPECT_RATIO = "aspect_ratio";
    public static final String EXTRA_LOOPING = "looping";

    public static void play(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, videoInfo.getUri());
        intent.putExtra(EXTRA_ASPECT_RATIO, videoInfo.getAspectRatio());
        intent.putExtra(EXTRA_LOOPING, videoInfo.isLooping());
        context.startActivity(intent);
    }
}
