package app.ad.task;

// SKELETON: to be filled (issue 4)
public final class FormatBuilder {
    public static FormatBuilder of(String s) {
        return new FormatBuilder();
    }

    public FormatBuilder append(Object o) {
        return this;
    }
}
