/*
 * For example, of("%s costs ").append("5%") gives "%s costs 5%%", which String.format(that, "x")
 * turns into "x costs 5%"; of's own text is not escaped.
 */
package app.ad.task;

/**
 * Builds a String.format pattern: of(s) starts it with format text, append(x) adds x as plain text
 * (its '%' escaped, a null adds nothing).
 */
public final class FormatBuilder {
    private final StringBuilder builder;

    private FormatBuilder(String s) {
        builder = new StringBuilder(s);
    }

    public static FormatBuilder of(String s) {
        return new FormatBuilder(s);
    }

    public FormatBuilder append(Object o) {
        if (o != null) {
            builder.append(String.valueOf(o).replace("%", "%%"));
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
