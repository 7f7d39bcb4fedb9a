// Creates the app's classes on the local Parse Server with the master key (parse-server refuses
// class creation by clients) and, without --schema, replaces their rows with seed.json.
// A "createdon" of "now" is stored as the current time, so the seeded app of the day is today's.
const fs = require('fs');
const path = require('path');

const url = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const headers = {
  'X-Parse-Application-Id': process.env.PARSE_APP_ID || 'redeemerTestApp',
  'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'testMasterKey',
  'Content-Type': 'application/json',
};
const S = { type: 'String' };
const N = { type: 'Number' };
const codeFields = { appdomain: S, promocode: S, orderid: N, appuid: N };
const schemas = {
  PromotedApps: Object.fromEntries([
    ...['appname', 'appdomain', 'appdescription', 'appiconurl', 'appimage1', 'appimage2', 'appimage3',
      'appimage4', 'appimage5', 'applikecount', 'appstarcount', 'appdownloadcount', 'messagetext',
      'ispromocodeapp', 'apptype', 'appcategory', 'apphighlight', 'apphighlighttext', 'ispublished',
      'islive', 'isdeleteit'].map((f) => [f, S]),
    ...['appuid', 'orderid', 'offertill', 'createdon'].map((f) => [f, N]),
  ]),
  PromoCodes: codeFields,
  OwnPromoCodes: codeFields,
};

async function call(method, route, body) {
  const res = await fetch(url + route, { method, headers, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok && json.code !== 103) throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  return json;
}

async function main() {
  for (const [className, fields] of Object.entries(schemas)) {
    await call('POST', `/schemas/${className}`, { className, fields }); // 103: already there
  }
  if (process.argv.includes('--schema')) return;
  const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
  for (const [className, rows] of Object.entries(seed)) {
    const old = await call('GET', `/classes/${className}?limit=1000&keys=objectId`);
    for (const row of old.results) await call('DELETE', `/classes/${className}/${row.objectId}`);
    for (const row of rows) {
      await call('POST', `/classes/${className}`, { ...row, createdon: row.createdon === 'now' ? Date.now() : row.createdon });
    }
    console.log(`[seed] ${className}: ${rows.length} rows`);
  }
}

main().catch((e) => { console.error(e.message); process.exit(1); });
