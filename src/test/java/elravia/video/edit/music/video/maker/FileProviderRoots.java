package elravia.video.edit.music.video.maker;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps the storage roots it read for the whole process; each Robolectric test has its own storage dir. */
public final class FileProviderRoots {

    public static void forget() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
