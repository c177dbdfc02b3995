#!/usr/bin/env bash
# Rebuilds the store and layout assets from their sources in build/store: pg_store.db from
# pg_store.sql, simpletemplate.txt, and the plain placeholder images (one solid shape each) that the
# rows and the code name under icon/, metro/ and template/.
set -euo pipefail
cd "$(dirname "$0")/../.."
A=src/main/assets
P=build/store/placeholder_png.py
mkdir -p "$A/icon" "$A/metro" "$A/template"

rm -f "$A/pg_store.db"
sqlite3 "$A/pg_store.db" < build/store/pg_store.sql
python3 build/store/make_simpletemplate.py "$A/simpletemplate.txt"

# poster thumbnails, shaped by ratio (1:1 120x120, 3:4 90x120, 4:3 120x90)
$P "$A/icon/simple01.png" 120 120 rect FFB74D
$P "$A/icon/simple02.png" 120 120 rect FF8A65
$P "$A/icon/simple03.png" 90 120 rect 4FC3F7
$P "$A/icon/simple04.png" 120 90 rect 9575CD
$P "$A/icon/simple05.png" 120 120 rect 424242
$P "$A/icon/simple06.png" 90 120 rect F06292
$P "$A/icon/travel01.png" 120 120 rect 81C784
$P "$A/icon/travel02.png" 120 90 rect AED581
$P "$A/icon/travel03.png" 90 120 rect 4DB6AC
$P "$A/icon/travel04.png" 120 120 rect 4DD0E1
# photo mask (alpha: the circle shows the photo) and a sticker
$P "$A/icon/mask_circle.png" 120 120 circle FFFFFF
$P "$A/icon/sticker_dot.png" 48 48 circle FDD835

# metro thumbnails and icons
$P "$A/metro/metro_weather.png" 90 90 rect FF6A5B
$P "$A/metro/metro_location.png" 90 90 rect 4A90E2
$P "$A/metro/metro_date.png" 90 90 rect 43A047
$P "$A/metro/m_location.png" 48 48 circle FFFFFF
$P "$A/metro/m_date.png" 48 48 square FFFFFF
# weather icons, one per sky value (weather_<sky>.png; the metro row's ico_path is empty)
i=0
for sky in clear-day clear-night rain snow sleet wind fog cloudy partly-cloudy-day partly-cloudy-night; do
  colors=(FFEB3B 3F51B5 2196F3 FFFFFF B0BEC5 80CBC4 9E9E9E 78909C FFD54F 5C6BC0)
  $P "$A/metro/weather_$sky.png" 48 48 circle "${colors[$i]}"
  i=$((i + 1))
done

# home template pages
colors=(E8684A 4A90E2 50C878 F5A623 9B59B6 1ABC9C)
for i in 0 1 2 3 4 5; do
  $P "$A/template/home_template_$i.png" 72 96 rect "${colors[$i]}"
done
