/*
 * Immutable holder for one help page. All four fields are set once in the constructor and are only
 * read afterwards. The animation is a string asset name, while the image is an int id rather than
 * a Drawable.
 */
package model;

/**
 * One help page: a Lottie asset, an image, a message and a sub-message.
 */
public class InformationPage {
    private final String animation;
    private final int image;
    private final String message;
    private final String subMessage;

    public InformationPage(String animation, int image, String message, String subMessage) {
        this.animation = animation;
        this.image = image;
        this.message = message;
        this.subMessage = subMessage;
    }

    public String getAnimation() {
        return animation;
    }

    public int getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getSubMessage() {
        return subMessage;
    }
}
