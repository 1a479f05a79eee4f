// Stand-in for ijkplayer's IjkTimedText (ijkplayer is served by no registry): a subtitle text
// handed to OnTimedTextListener.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {

    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
