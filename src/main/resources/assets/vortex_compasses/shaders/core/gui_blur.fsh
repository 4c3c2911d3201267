#version 150

uniform sampler2D Sampler0;
uniform vec2 BlurTexelSize;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            float weight = 3.0 - abs(float(x)) * 0.5 - abs(float(y)) * 0.5;
            sum += texture(Sampler0, texCoord0 + vec2(float(x), float(y)) * BlurTexelSize) * weight;
            total += weight;
        }
    }
    fragColor = vec4((sum / total).rgb, 1.0);
}
