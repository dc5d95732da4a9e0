/*
 * Holds HTML creative text as given; being Serializable, it fits in an Intent.
 */
package app.ad.task;

import java.io.Serializable;

public final class HtmlCreative implements Serializable {
    public final String content;

    public HtmlCreative(String content) {
        this.content = content;
    }
}
