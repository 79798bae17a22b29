#!/usr/bin/env bash
# Test-machine setup, not part of the library: WebDriverManager downloads drivers from the
# internet, which this machine does not reach. This script installs Debian's Chromium,
# ChromeDriver and Firefox, puts the drivers where WebDriverManager's cache looks for them,
# makes Chromium run headless without a sandbox, and then runs its arguments.
# Usage: bash stubs/browsers.sh mvn -B test
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)

export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq chromium chromium-driver firefox-esr >/dev/null

case $(uname -m) in
	aarch64) arch=linux-arm64 ;;
	*) arch=linux64 ;;
esac
cache=~/.cache/selenium

# A copy, not a link: chromedriver looks for the browser beside its own real path first,
# and only from the copy does it find the chromium wrapper on PATH that reads the flags below.
version=$(chromedriver --version | awk '{print $2}')
mkdir -p "$cache/chromedriver/$arch/$version"
cp -f "$(readlink -f "$(command -v chromedriver)")" "$cache/chromedriver/$arch/$version/chromedriver"
export WDM_CHROMEDRIVERVERSION=$version

# No display here, and root has no sandbox
echo 'export CHROMIUM_FLAGS="$CHROMIUM_FLAGS --headless --no-sandbox"' > /etc/chromium.d/headless

# geckodriver is served by no registry reached here: stubs/geckodriver stands in for it
mkdir -p "$cache/geckodriver/$arch/stub"
cp -f "$stubs/geckodriver" "$cache/geckodriver/$arch/stub/geckodriver"
chmod +x "$cache/geckodriver/$arch/stub/geckodriver"
export WDM_GECKODRIVERVERSION=stub

"$@"
