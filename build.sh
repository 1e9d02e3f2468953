# bash build.sh [mvn args]: R, the push server, then mvn test
R=~/.m2/repository
X=$R/air/com/arsnetworks/poems/aar-on-classpath/1; mkdir -p $X target/x/META-INF/plexus target/l target/f/values
# build extension: type aar is a jar on the classpath
echo '<component-set><components><component><role>org.apache.maven.artifact.handler.ArtifactHandler</role><role-hint>aar</role-hint><implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation><configuration><extension>jar</extension><addedToClasspath>true</addedToClasspath></configuration></component></components></component-set>' >target/x/META-INF/plexus/components.xml
jar cf $X/aar-on-classpath-1.jar -C target/x .
# a jar Maven can't find is an aar: use its classes.jar
for i in 1 2 3; do mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp "$@" >target/log && break
for m in $(grep -o '[a-z.]*\.[a-z0-9.]*:[a-z0-9._-]*:jar:[^ ,:]*' target/log); do IFS=: read g a t v <<<$m; p=${g//.//}/$a/$v/$a-$v
(cd / && mvn -q dependency:get -Dartifact=$g:$a:$v:aar -Dtransitive=false) && unzip -p $R/$p.aar classes.jar >$R/$p.jar; done; done
# 2nd framework apk: API 31+ ids that framework-res lacks
{ echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>'
javap -constants -cp $(grep -o '[^:]*android-all[^:]*' target/cp) 'android.R$color'|awk -F'[ ;=]+' '/ system_/{printf "<color name=\"%s\">#000</color><public type=\"color\" name=\"%s\" id=\"0x%x\"/>",$6,$6,$7}'
echo '</resources>';} >target/f/values/f.xml
echo '<manifest package="android"/>' >target/f/m.xml
aapt2 compile target/f/values/f.xml -o target/f && aapt2 link --manifest target/f/m.xml -o target/f.apk target/f/*.flat || exit 1
# aar and app res -> app.apk (<macro> inlined), R for each
for j in $(tr : ' ' <target/cp); do a=${j%.jar}.aar; [ -f $a ]||continue; d=target/l/${a##*/}; unzip -qo $a -d $d
grep -rhs '<macro' $d/res|sed 's#.*name="\(.*\)">\(.*\)<.*#s|@macro/\1\\b|\2|g#' >$d.sed; grep -rls macro $d/res|xargs -r sed -i -f $d.sed -e '/<macro/d'
[ -d $d/res ]&&aapt2 compile --dir $d/res -o $d.zip&&L="$L -R $d.zip"
[ -s $d/R.txt ]&&P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml); done
aapt2 compile --dir src/main/res -o target/app.zip &&
aapt2 link -o target/app.apk -I /usr/share/android-framework-res/framework-res.apk -I target/f.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay $L -R target/app.zip -A src/main/assets --java target/gen --extra-packages ${P#:} &&
javac -d target/classes $(find target/gen -name R.java) || exit 1
# push server on 127.0.0.1:3000; what starts here stops at exit
trap 'eval "$stop"' EXIT
pg_isready -qh 127.0.0.1 || { service postgresql start; stop="service postgresql stop"; }
su postgres -c "psql -qc \"CREATE USER parse PASSWORD 'parse'\"; createdb -O parse parse" 2>/dev/null
H=http://127.0.0.1:3000/app/health; if ! curl -sf $H >/dev/null; then
(cd .server && exec node_modules/.bin/parse-server --appId YOUR_PARSE_APPLICATION_ID --clientKey YOUR_PARSE_CLIENT_KEY \
 --masterKey anvari-master-key --databaseURI postgres://parse:parse@127.0.0.1/parse --host 127.0.0.1 --port 3000 --mountPath /app) >target/push.log 2>&1 &
stop="kill $!; $stop"; for i in {1..120}; do curl -sf $H >/dev/null && break; sleep 0.5; done; fi
mvn test "$@"
