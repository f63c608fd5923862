set -e
dpkg -s aapt ivy >/dev/null 2>&1 || { apt-get update; apt-get install -y aapt ivy; }
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "target/[artifact]-[revision].[ext]"
cap=node_modules/@capacitor/android/capacitor/src/main
for aar in target/*.aar; do
    dir=${aar%.aar}
    mkdir -p $dir/res
    unzip -qo $aar -d $dir
    cp $dir/classes.jar $dir.jar
    res="$res -S $dir/res"
    packages=$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
done
sed -i 's/<id /<item type="id" /' target/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res $res -A src/main/assets -A $cap/assets \
    -I target/android-all-*.jar -F target/app.ap_ -J target/gen --extra-packages com.getcapacitor.android$packages
rm target/gen/com/fenritia/app/R.java
javac -d target/classes -cp "target/*" $(find src $cap/java target/gen -name '*.java')
java -cp "src/test/resources:target/classes:target/*" org.junit.runner.JUnitCore com.fenritia.app.MainActivityTest
