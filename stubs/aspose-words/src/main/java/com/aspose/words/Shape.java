/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A picture, inline or floating at a position from the page margins; sizes in points. */
public class Shape extends Node {
    final ImageData imageData;
    double width;
    double height;
    boolean floating;
    double left;
    double top;

    Shape(byte[] bytes, double width, double height) {
        imageData = new ImageData(bytes);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getNodeType() {
        return NodeType.SHAPE;
    }

    public boolean isImage() {
        return true;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The aspect ratio is kept. */
    public void setWidth(double width) {
        height = this.width > 0 ? height * width / this.width : height;
        this.width = width;
    }

    @Override
    Node copy(Document target) {
        Shape shape = new Shape(imageData.bytes, width, height);
        shape.floating = floating;
        shape.left = left;
        shape.top = top;
        return shape;
    }
}
