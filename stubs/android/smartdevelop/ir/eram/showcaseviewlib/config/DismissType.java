// Stand-in for the showcase GuideView library (no registry serves it): where a touch dismisses a
// guide.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere, targetView
}
