// Places a billboard's square and hands its texture coordinates on.
uniform mat4 u_MVP;

attribute vec4 a_Position;
attribute vec2 a_TexCoord;

varying vec2 v_TexCoord;

void main() {
    v_TexCoord = a_TexCoord;
    gl_Position = u_MVP * a_Position;
}
