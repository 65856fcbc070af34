// Passes the colour from the vertex shader on unchanged.
precision mediump float;

varying vec4 v_Color;

void main() {
    gl_FragColor = v_Color;
}
