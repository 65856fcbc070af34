// Draws a grid line on the floor every ten units, and the floor's own colour, darker, between them.
precision mediump float;

varying vec4 v_Color;
varying vec3 v_Grid;

void main() {
    vec2 cell = fract(v_Grid.xz / 10.0);
    if (min(cell.x, cell.y) < 0.02) {
        gl_FragColor = v_Color;
    } else {
        gl_FragColor = vec4(v_Color.rgb * 0.4, v_Color.a);
    }
}
