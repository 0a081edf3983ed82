// Stand-in cloud functions of the partner entry (worldfamily), written from the app's callers (BypassActivity,
// TorberiaUtils.checkPartnerMemberStatus): queries over the partner's member list in the seed (class WFMember).
'use strict';

const MASTER = { useMasterKey: true };

function member(request) {
  const acno = request.params.acno;
  return new Parse.Query('WFMember').equalTo('acno', String(acno || '')).first(MASTER);
}

// {acno}: the member's email, handle, note (offer code) and message (set when the member may not enter); {} for a
// number the partner doesn't know.
Parse.Cloud.define('getWFMemberInfo', async request => {
  const found = await member(request);
  if (!found) {
    return {};
  }
  const { email, c_handle, wfc_note, wfc_message } = found.toJSON();
  return { email, c_handle, wfc_note, wfc_message };
});

// {acno}: {result: 1} while the membership is active, else {result: 0}.
Parse.Cloud.define('getWFMemberStatus', async request => {
  const found = await member(request);
  return { result: found && found.get('status') === 1 ? 1 : 0 };
});
