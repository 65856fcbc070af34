// Shows the billboard's texture, brighter by u_Highlight.
precision mediump float;

uniform sampler2D u_Texture;
uniform float u_Highlight;

varying vec2 v_TexCoord;

void main() {
    vec4 colour = texture2D(u_Texture, v_TexCoord);
    gl_FragColor = vec4(colour.rgb + u_Highlight, colour.a);
}
