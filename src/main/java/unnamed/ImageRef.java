/*
 * Wraps one image resource name plus a size mode and keeps the decoded image in ImageRegistry
 * under a per-instance id drawn from a shared counter. load must run before getImage, which throws
 * with the image name while the slot is empty; unload clears the slot again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Lazy image handle with load method.
 */
public final class ImageRef {
    private String imageName;
    private byte imageType;
    private byte imageId;
    private static byte nextId = 0;

    public ImageRef(String name, byte type) {
        this.imageName = name;
        this.imageType = type;
        this.imageId = nextId++;
    }

    public final void unload() {
        ImageRegistry.getInstance().set(imageId, null);
    }

    public final Image getImage() {
        if (ImageRegistry.getInstance().get(imageId) == null) {
            throw new RuntimeException(new StringBuffer()
                .append("Exception: Please load the image: ")
                .append(imageName).toString());
        }
        return ImageRegistry.getInstance().get(imageId);
    }

    /**
     * Modes 0 to 3 choose which of the width 240 and height 400 hints are passed to
     * ImageRegistry.loadImage, with -1 for a side left out; any other mode stores nothing.
     */
    public final void load() {
        switch (imageType) {
            case 0:
                ImageRegistry.getInstance().set(imageId,
                    ImageRegistry.loadImage(imageName, -1, -1));
                break;
            case 1:
                ImageRegistry.getInstance().set(imageId,
                    ImageRegistry.loadImage(imageName, 240, -1));
                break;
            case 2:
                ImageRegistry.getInstance().set(imageId,
                    ImageRegistry.loadImage(imageName, -1, 400));
                break;
            case 3:
                ImageRegistry.getInstance().set(imageId,
                    ImageRegistry.loadImage(imageName, 240, 400));
                break;
        }
    }
}
