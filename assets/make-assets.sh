#!/bin/bash
# Regenerates the placeholder textures and sounds in this folder.
# Needs: imagemagick fonts-dejavu-core sox lame. Fonts (font/) are copies of libGDX's lsans-15.
set -e
cd "$(dirname "$0")"
C=/usr/bin/convert
F=/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
T=textures
mkdir -p $T/buttons $T/creatures $T/creatureShop $T/gemsShop sound

png() { o=$1 s=$2; shift 2; $C -size "$s" xc:none "$@" -strip -define png:compression-level=9 "$o"; }
# star CX CY R r N: polygon points of an N-pointed star (R = r: a regular polygon of 2N sides)
star() { awk -v cx=$1 -v cy=$2 -v R=$3 -v r=$4 -v n=$5 'BEGIN{for(i=0;i<2*n;i++){a=3.14159265*i/n-1.5708;d=i%2?r:R;printf "%.1f,%.1f ",cx+d*cos(a),cy+d*sin(a)}}'; }
# gem W H: points of the gem polygon, W wide, centred in a W x H picture
gem() { awk -v w=$1 -v h=$2 'BEGIN{n=split("80,8 220,8 292,78 150,224 8,78",p," ");for(i=1;i<=n;i++){split(p[i],q,",");printf "%.1f,%.1f ",w/2+(q[1]-150)*w/300,h/2+(q[2]-116)*w/300}}'; }
# txt WORD WIDTH [COLOUR]: args that draw WORD centred, sized to fit WIDTH
txt() { p=$(( $2 * 140 / (${#1} * 100 + 40) )); [ $p -gt $(( $2 / 3 )) ] && p=$(( $2 / 3 ))
        echo "-font $F -fill ${3:-white} -pointsize $p -gravity center -annotate +0+0"; }
# fig OUT COLOUR WORD: rounded-square figure for menu buttons; pu OUT COLOUR WORD: disc figure
fig() { png $T/buttons/$1 96x96 -fill "$2" -draw "roundrectangle 2,2 93,93 20,20" $(txt "$3" 84) "$3"; }
pu()  { png $T/buttons/$1 96x96 -fill "$2" -draw "circle 48,48 48,2" $(txt "$3" 80) "$3"; }

# creatures: one shape per family, one colour per number
cols=(e53935 fb8c00 fdd835 43a047 00acc1 1e88e5 8e24aa)
for i in 1 2 3 4 5 6 7; do c="#${cols[i-1]}"; d=$T/creatures
  png $d/ball_$i.png 128x128 -fill "$c" -draw "circle 64,64 64,4"
  png $d/round_$i.png 128x128 -fill "$c" -draw "roundrectangle 6,6 121,121 30,30"
  png $d/donut_$i.png 128x128 -fill none -stroke "$c" -strokewidth 34 -draw "circle 64,64 64,21"
  png $d/triangle_$i.png 128x128 -fill "$c" -draw "polygon 64,6 122,112 6,112"
  [ $i -eq 7 ] && continue
  png $d/spinner_$i.png 128x128 -fill "$c" -draw "polygon $(star 64 64 62 62 3)"
  png $d/shuriken_$i.png 128x128 -fill "$c" -draw "polygon $(star 64 64 62 18 4)"
done
png $T/creatures/golfBall.png 128x128 -fill white -stroke "#9e9e9e" -strokewidth 4 -draw "circle 64,64 64,6"
png $T/creatures/bowlingBall.png 128x128 -fill "#424242" -draw "circle 64,64 64,4"

# game-screen pieces (white where the code tints)
png $T/screen_border.png 128x256 -fill none -stroke white -strokewidth 2 -draw "rectangle 1,1 126,254"
png $T/circle.png 16x16 -fill white -draw "circle 7.5,7.5 7.5,0"
png $T/fill_circlefull.png 128x128 -fill white -draw "circle 63.5,63.5 63.5,0"
png $T/endPoint.png 64x64 -fill white -draw "circle 32,32 32,3"
png $T/arrow.png 64x64 -fill white -draw "polygon 6,6 60,32 6,58"
png $T/PUarrow.png 64x32 -fill white -draw "polygon 4,28 32,4 60,28"
png $T/rays.png 256x256 -fill white -draw "polygon $(star 128 128 127 24 12)"
$C -size 64x32 gradient:none-white -strip $T/glow.png
png $T/dotline.png 256x16 -fill white -draw "rectangle 0,5 255,10"
png $T/buttonback.png 256x64 -fill "#00000060" -stroke "#ffffffa0" -strokewidth 3 -draw "roundrectangle 2,2 253,61 24,24"
png $T/hand.png 64x81 -fill "#ffd3a8" -stroke "#5d4037" -strokewidth 3 -draw "roundrectangle 8,3 56,78 18,18"
png $T/share.png 250x79 -fill white -draw "roundrectangle 0,0 249,78 37,37"
png $T/bluearrow.png 64x32 -fill "#1e88e5" -draw "polygon 2,2 62,16 2,30"
png $T/pic_box.png 128x224 -fill white -draw "roundrectangle 0,0 127,223 10,10"
png $T/new_icon.png 72x60 -fill "#d50000" -draw "roundrectangle 0,0 71,59 14,14" $(txt NEW 64) NEW
png $T/star.png 64x64 -fill "#ffc107" -draw "polygon $(star 32 33 31 13 5)"
png $T/gem.png 300x230 -fill "#29b6f6" -stroke "#01579b" -strokewidth 6 -draw "polygon $(gem 300 230)"

# buttons
png $T/buttons/button_circle.png 128x128 -fill white -stroke "#bdbdbd" -strokewidth 3 -draw "circle 64,64 64,2"
png $T/buttons/button_replay.png 128x128 -fill "#2e7d32" -draw "circle 64,64 64,2" $(txt replay 104) replay
png $T/buttons/button_freeze.png 128x128 -fill "#0277bd" -draw "circle 64,64 64,18" $(txt freeze 88) freeze
fig button_home.png "#1565c0" home;       fig button_back.png "#455a64" back
fig button_crown.png "#b8860b" top;       fig button_medal.png "#6a1b9a" awards
fig button_noads.png "#c62828" "no ads";  fig button_rate.png "#ef6c00" rate
fig button_shapes.png "#00838f" shapes;   fig button_shop.png "#ad1457" shop
fig button_facebook.png "#3b5998" fb
fig button_sounds_on.png "#2e7d32" sound; fig button_music_off.png "#e65100" "no music"
fig button_sounds_off.png "#757575" mute; fig button_sound_off.png "#b71c1c" "sfx off"
pu button_golf.png "#558b2f" golf;        pu button_bowling.png "#37474f" bowling
pu button_turtle.png "#00695c" turtle;    pu button_50off.png "#d84315" "50%"

# shops
png $T/creatureShop/bkg.png 250x249 -fill "#1a2340e8" -stroke "#ffffffc0" -strokewidth 4 -draw "roundrectangle 4,4 245,244 40,40"
png $T/creatureShop/itembox_02.png 128x160 -fill "#00000040" -stroke "#e0e0e0" -strokewidth 4 -draw "roundrectangle 3,3 124,156 16,16"
png $T/creatureShop/itembox.png 128x160 -fill "#ffffff40" -stroke "#ffd600" -strokewidth 8 -draw "roundrectangle 5,5 122,154 16,16"
png $T/creatureShop/pageIndOn.png 48x32 -fill white -draw "roundrectangle 1,1 46,30 15,15"
png $T/creatureShop/pageIndOff.png 48x32 -fill "#9e9e9e90" -draw "roundrectangle 1,1 46,30 15,15"
png $T/creatureShop/lock.png 64x64 -fill "#424242" -draw "roundrectangle 8,6 55,61 10,10"
# gem packs: one gem each, larger and of another colour for each bigger pack
gc=(29b6f6 66bb6a ab47bc ffb300)
for n in 2 3 4 5; do
  png $T/gemsShop/gem_$n.png 128x128 -fill "#${gc[n-2]}" -stroke "#01579b" -strokewidth 3 -draw "polygon $(gem $((36 + n * 16)) 128)"
done
png $T/gemsShop/plus.png 64x64 -fill "#43a047" -draw "circle 32,32 32,2" -font $F -fill white -pointsize 60 -gravity center -annotate +0+0 +
png $T/gemsShop/watch.png 64x64 -fill "#37474f" -draw "roundrectangle 2,8 61,55 10,10"

# sounds: short plain tones, MPEG-1 Layer III 44.1 kHz mono 64 kbps
tone() { o=$1; shift; w=$(mktemp --suffix=.wav); sox -q -n -r 44100 -c 1 -b 16 "$w" "$@"; lame --quiet -t -b 64 -m m "$w" "sound/$o.mp3"; rm -f "$w"; }
tone slice1 synth 0.12 sine 880 fade 0 0.12 0.08 vol 0.6
tone slice2 synth 0.12 sine 988 fade 0 0.12 0.08 vol 0.6
tone slice3 synth 0.12 sine 1109 fade 0 0.12 0.08 vol 0.6
f=(1047 1175 1319 1568 1760)
for i in 1 2 3 4 5; do tone bonus_slice$i synth 0.2 triangle ${f[i-1]} fade 0 0.2 0.1 vol 0.6; done
tone fail1 synth 0.4 square 220-110 fade 0 0.4 0.15 vol 0.4
tone fail2 synth 0.4 square 196-98 fade 0 0.4 0.15 vol 0.4
tone defaultbutton synth 0.08 sine 660 fade 0 0.08 0.04 vol 0.6
tone unlockGingle synth 0.12 sine 523 : synth 0.12 sine 659 : synth 0.12 sine 784 : synth 0.2 sine 1047 fade 0 0.2 0.1
tone music synth 0.5 sine 262 : synth 0.5 sine 330 : synth 0.5 sine 392 : synth 0.5 sine 330 \
     : synth 0.5 sine 294 : synth 0.5 sine 349 : synth 0.5 sine 440 : synth 0.5 sine 262 fade 0 0.5 0.3
