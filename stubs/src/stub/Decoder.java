/*
 * Stand-in for the phone's media decoder: gives Robolectric's ShadowMediaPlayer the media info of
 * each file of the stand-in site. A WAV file plays for the length its header gives; a file that
 * is no WAV fails with MEDIA_ERROR_UNKNOWN as soon as it starts, as a track the phone can't decode.
 */
package stub;

import android.media.MediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public final class Decoder {

    /** Media info for every file of the site, under its url. */
    public static void registerSite() throws IOException {
        try (Stream<Path> files = Files.list(SiteServer.ROOT)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SiteServer.URL + file.getFileName()),
                        decode(Files.readAllBytes(file)));
            }
        }
    }

    static MediaInfo decode(byte[] data) {
        String head = new String(data, 0, Math.min(12, data.length), StandardCharsets.US_ASCII);
        if (data.length > 44 && head.startsWith("RIFF") && head.endsWith("WAVE")) {
            int byteRate = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            // The byte rate is read at the fixed offset of a plain 44-byte header, and everything
            // after it counts as sound. A real decoder walks the file's chunks, so a WAV with
            // extra chunks plays longer here than on a phone.
            return new MediaInfo((int) ((data.length - 44) * 1000L / byteRate), 0);
        }
        MediaInfo info = new MediaInfo(1000, 0);
        info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        return info;
    }
}
