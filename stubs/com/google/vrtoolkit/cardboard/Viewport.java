// Stand-in for the Cardboard SDK's Viewport, a VR renderer: the activities only receive it.
package com.google.vrtoolkit.cardboard;

/**
 * Empty, unlike the Cardboard SDK's Viewport, which holds a rectangle's position and size.
 */
public class Viewport {
}
